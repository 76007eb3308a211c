/*
 * Stand-in for the support library's android.support.v7.widget.LinearLayoutManager, part of
 * RecyclerView, which no registry reachable here serves (it is only on Google's Maven
 * repository). It holds only the members this module calls. It chooses the orientation of the
 * RecyclerView stand-in, which lays all items out in one scrollable line.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation = VERTICAL;

    /**
     * The context is ignored, and unlike the library class reverse layout cannot be set, so items
     * always run from the start.
     */
    public LinearLayoutManager(Context context) {}

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    @Override
    public boolean canScrollHorizontally() { return orientation == HORIZONTAL; }

    @Override
    public boolean canScrollVertically() { return orientation == VERTICAL; }

    /** Position of the last item shown whole, from the last layout, or NO_POSITION. */
    public int findLastCompletelyVisibleItemPosition() { return findVisible(true, true); }

    private int findVisible(boolean fromEnd, boolean completely) {
        RecyclerView rv = recyclerView;
        if (rv == null) return RecyclerView.NO_POSITION;
        int from = rv.scrollOffset, to = from + rv.viewportLength(), n = rv.holders.size();
        for (int k = 0; k < n; k++) {
            RecyclerView.ViewHolder h = rv.holders.get(fromEnd ? n - 1 - k : k);
            if (!h.itemView.isLaidOut()) continue; // created since the last layout
            boolean visible = completely ? h.start >= from && h.end <= to : h.start < to && h.end > from;
            if (visible) return h.getAdapterPosition();
        }
        return RecyclerView.NO_POSITION;
    }
}
