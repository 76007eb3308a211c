package ctrip.android.destination.view.gshome.mvp.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that takes the full height of its rows, for grids inside a scrolling page.
 */
public class GSGridView extends GridView {

    public GSGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asking for AT_MOST the largest size makes the grid measure every row instead of
        // scrolling. The top two bits of a spec hold the mode, so the size is MAX_VALUE >> 2.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
