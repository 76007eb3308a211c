package ctrip.android.destination.schedule.view.map.baidu;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap after each card of a horizontal card list.
 */
public class ScheduleItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * spacing is in pixels, as ItemDecoration offsets are.
     */
    public ScheduleItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is on the right only, after every card including the last, so the strip ends
        // with one extra gap.
        outRect.set(0, 0, spacing, 0);
    }
}
