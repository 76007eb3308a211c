/*
 * Stand-in for the support library's android.support.v7.widget.helper.ItemTouchHelper, part of
 * RecyclerView, which no registry reachable here serves (it is only on Google's Maven
 * repository). It holds only the members this module calls, and does drag only (no swipe): the
 * dragged item follows the finger along the list's orientation, and when its centre passes a
 * neighbour's centre the callback's onMove is asked to swap them.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class ItemTouchHelper extends RecyclerView.ItemDecoration {
    /**
     * Only LEFT and RIGHT are defined here; the library also has UP, DOWN, START and END.
     */
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    private static final int DIRECTION_FLAG_COUNT = 8;

    private final Callback callback;
    private RecyclerView recyclerView;
    private GestureDetector gestures;
    private RecyclerView.ViewHolder selected;
    /** Last touch, touch when the drag began, and the dragged view's place then (list coordinates). */
    private float lastX, lastY, startX, startY;
    private int startLeft, startTop;

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            gestures.onTouchEvent(e);
            lastX = e.getX();
            lastY = e.getY();
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) select(null);
            return selected != null;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            gestures.onTouchEvent(e);
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE && selected != null) {
                lastX = e.getX();
                lastY = e.getY();
                autoScroll();
                updateTranslation();
                moveIfNecessary();
                recyclerView.invalidate();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                select(null);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            if (disallowIntercept) select(null);
        }
    };

    private final GestureDetector.SimpleOnGestureListener longPress = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            if (selected != null || !callback.isLongPressDragEnabled()) return;
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder != null && hasDragFlag(holder)) {
                lastX = e.getX();
                lastY = e.getY();
                select(holder);
            }
        }
    };

    public ItemTouchHelper(Callback callback) { this.callback = callback; }

    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView == rv) return;
        if (recyclerView != null) {
            select(null);
            recyclerView.removeItemDecoration(this);
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        recyclerView = rv;
        if (rv != null) {
            gestures = new GestureDetector(rv.getContext(), longPress);
            rv.addItemDecoration(this);
            rv.addOnItemTouchListener(touchListener);
        }
    }

    /** Starts dragging the holder from the current touch; call it while the finger is down. */
    public void startDrag(RecyclerView.ViewHolder holder) {
        if (recyclerView == null || holder.itemView.getParent() != recyclerView || !hasDragFlag(holder)) return;
        select(holder);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (selected != null) updateTranslation(); // the view may have been laid out elsewhere
    }

    private boolean hasDragFlag(RecyclerView.ViewHolder holder) {
        int flags = callback.getMovementFlags(recyclerView, holder);
        return (flags >> (ACTION_STATE_DRAG * DIRECTION_FLAG_COUNT) & 0xff) != 0;
    }

    private boolean horizontal() {
        RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
        return layout != null && layout.canScrollHorizontally();
    }

    private void select(RecyclerView.ViewHolder holder) {
        RecyclerView.ViewHolder previous = selected;
        if (previous == holder || recyclerView == null) return;
        selected = null;
        if (previous != null) {
            View v = previous.itemView;
            // The released view snaps back at once here, while the library animates it back to its
            // place before calling clearView.
            v.setTranslationX(0f);
            v.setTranslationY(0f);
            v.setTranslationZ(0f);
            callback.onSelectedChanged(null, ACTION_STATE_IDLE);
            callback.clearView(recyclerView, previous);
        }
        if (holder != null) {
            selected = holder;
            startX = lastX;
            startY = lastY;
            startLeft = holder.itemView.getLeft();
            startTop = holder.itemView.getTop();
            holder.itemView.setTranslationZ(8 * holder.itemView.getResources().getDisplayMetrics().density);
            ViewParent parent = recyclerView.getParent();
            if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
            callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
        }
        recyclerView.invalidate();
    }

    /** Keeps the dragged view under the finger, wherever the list has put it since. */
    private void updateTranslation() {
        View v = selected.itemView;
        if (horizontal()) v.setTranslationX(startLeft + lastX - startX - v.getLeft());
        else v.setTranslationY(startTop + lastY - startY - v.getTop());
    }

    /** Scrolls the list a step while the finger is within an eighth of its length from an end. */
    private void autoScroll() {
        boolean h = horizontal();
        int size = h ? recyclerView.getWidth() : recyclerView.getHeight(), zone = size / 8;
        float p = h ? lastX : lastY;
        // The step has a fixed size here; the library grows it with the time spent and the
        // distance past the edge through Callback.interpolateOutOfBoundsScroll.
        int step = p < zone ? -Math.max(1, zone / 4) : p > size - zone ? Math.max(1, zone / 4) : 0;
        if (step != 0) recyclerView.scrollBy(h ? step : 0, h ? 0 : step);
    }

    /** Asks to swap with the neighbour whose centre the dragged view's centre has passed. */
    private void moveIfNecessary() {
        int pos = selected.getAdapterPosition();
        if (recyclerView.isLayoutRequested() || pos == RecyclerView.NO_POSITION) return;
        boolean h = horizontal();
        View v = selected.itemView;
        float centre = h ? v.getLeft() + v.getTranslationX() + v.getWidth() / 2f
                : v.getTop() + v.getTranslationY() + v.getHeight() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder target = recyclerView.getChildViewHolder(child);
            int tp = target == null ? RecyclerView.NO_POSITION : target.getAdapterPosition();
            float tc = h ? child.getLeft() + child.getWidth() / 2f : child.getTop() + child.getHeight() / 2f;
            if (tp == pos + 1 && centre > tc || tp == pos - 1 && centre < tc) {
                // The result of onMove is ignored here; the library calls Callback.onMoved when it
                // returns true, and this stub has no onMoved.
                callback.onMove(recyclerView, selected, target);
                return;
            }
        }
    }

    public abstract static class Callback {
        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                       RecyclerView.ViewHolder target);

        /** Never called: this stand-in does not swipe. */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() { return true; }
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {}

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }
    }
}
