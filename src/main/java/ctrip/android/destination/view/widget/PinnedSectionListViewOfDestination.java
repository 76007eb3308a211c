package ctrip.android.destination.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the section row of the rows in view (a row whose type the adapter calls
 * pinned) drawn at its top while the list scrolls.
 */
public class PinnedSectionListViewOfDestination extends ListView {

    public interface Pinnable extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListViewOfDestination(Context context) {
        super(context);
    }

    public PinnedSectionListViewOfDestination(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Layout may change the rows or their data, so the cached pinned view is rebuilt on the
        // next draw.
        pinnedPosition = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        // With header or footer views, getAdapter returns a wrapper rather than the Pinnable, and
        // nothing is pinned.
        if (!(adapter instanceof Pinnable) || getChildCount() == 0) {
            return;
        }
        Pinnable pinnable = (Pinnable) adapter;
        int section = getFirstVisiblePosition();
        while (section >= 0 && !pinnable.isItemViewTypePinned(pinnable.getItemViewType(section))) {
            section--;
        }
        // The section row itself is drawn by the list while its top is still in view.
        if (section < 0 || (section == getFirstVisiblePosition() && getChildAt(0).getTop() >= 0)) {
            return;
        }
        // For the same section as the last draw, the cached view is reused without asking the
        // adapter.
        if (section != pinnedPosition) {
            pinnedView = pinnable.getView(section, pinnedView, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, width, pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row pushes the pinned one up as it arrives.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            if (pinnable.isItemViewTypePinned(pinnable.getItemViewType(position))) {
                // The offset never moves the row down. For example, a next row at top 30 and a
                // height of 50 shift it by -20.
                offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
