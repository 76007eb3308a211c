/*
 * Drives drag-and-drop reordering in a RecyclerView through one OnItemTouchListener. ACTION_DOWN
 * records the touched row and point; then either a long-press timer or movement past the touch
 * slop calls startDrag, which asks the DraggableItemAdapter whether the drag may begin and for its
 * allowed range. Once draggingPosition is set, onInterceptTouchEvent returns true, so later moves
 * reach onTouchEvent and moveTo, which moves the item each time the finger enters a new allowed
 * row. ACTION_UP or ACTION_CANCEL runs endDrag, which resets the gesture state.
 * createWrappedAdapter must run first, since startDrag returns early without an adapter.
 */
package ctrip.android.destination.view.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets the user drag an item of a list to another position: the drag starts on a long press (or on
 * a move, if set) where the adapter allows it, and while the finger moves the item is moved to the
 * position under it, within the adapter's range and where the adapter allows the drop.
 */
public class RecyclerViewDragDropManager {

    /**
     * Both start triggers may be on at once; by default only moving past the touch slop starts a
     * drag, and drop checks are off.
     */
    private boolean initiateOnLongPress;
    private boolean initiateOnMove = true;
    private boolean checkCanDropEnabled;

    private RecyclerView recyclerView;
    private DraggableItemAdapter draggableAdapter;
    /**
     * Gesture state: touchedHolder and the down point are set on ACTION_DOWN. draggingPosition is
     * the dragged item's current adapter position, NO_POSITION when no drag is active. range is
     * the adapter's limit for this drag, null outside one.
     */
    private RecyclerView.ViewHolder touchedHolder;
    private float downX, downY;
    private int draggingPosition = RecyclerView.NO_POSITION;
    private ItemDraggableRange range;

    /**
     * Posted with the long-press timeout on ACTION_DOWN and removed on a move past the slop, at
     * gesture end and on release, so it fires only for a finger held still.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    private final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchedHolder = rv.getChildViewHolder(rv.findChildViewUnder(e.getX(), e.getY()));
                    // The down point stays in list coordinates; startDrag later subtracts the
                    // row's place to get the point inside the item.
                    downX = e.getX();
                    downY = e.getY();
                    if (touchedHolder != null && initiateOnLongPress) {
                        rv.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only the first move past the slop before a drag acts: it cancels the pending
                    // long press, then starts the drag or, with move-start off, clears
                    // touchedHolder so nothing starts one in this gesture. E.g. with a slop of 8
                    // px, a move 6 px right and 6 px down gives 8.49 and counts.
                    if (draggingPosition == RecyclerView.NO_POSITION && touchedHolder != null
                            && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(rv.getContext()).getScaledTouchSlop()) {
                        rv.removeCallbacks(longPress);
                        if (initiateOnMove) {
                            startDrag();
                        } else {
                            touchedHolder = null;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    break;
            }
            // The gesture is claimed only while a drag is active, so taps and scrolls stay with
            // the list and its rows until then.
            return draggingPosition != RecyclerView.NO_POSITION;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    moveTo(e.getX(), e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDrag();
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    };

    public void setInitiateOnLongPress(boolean initiateOnLongPress) {
        this.initiateOnLongPress = initiateOnLongPress;
    }

    public void setInitiateOnMove(boolean initiateOnMove) {
        this.initiateOnMove = initiateOnMove;
    }

    public void setCheckCanDropEnabled(boolean enabled) {
        checkCanDropEnabled = enabled;
    }

    /** The adapter must implement DraggableItemAdapter; the list is given the returned wrapper. */
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter) {
        // The cast throws ClassCastException for an adapter that does not implement
        // DraggableItemAdapter. The same adapter is wrapped for display and kept to answer drag
        // questions.
        draggableAdapter = (DraggableItemAdapter) adapter;
        return new DraggableItemWrapperAdapter(adapter);
    }

    public void attachRecyclerView(RecyclerView rv) {
        // Takes the listener off the previous list first, so only one list feeds this manager's
        // shared state.
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(touchListener);
        }
        recyclerView = rv;
        rv.addOnItemTouchListener(touchListener);
    }

    public void release() {
        if (recyclerView != null) {
            // Removing the pending long press stops startDrag from running after the manager is
            // released.
            recyclerView.removeCallbacks(longPress);
            recyclerView.removeOnItemTouchListener(touchListener);
            recyclerView = null;
        }
        draggableAdapter = null;
    }

    public boolean isDragging() {
        return draggingPosition != RecyclerView.NO_POSITION;
    }

    @SuppressWarnings("unchecked")
    private void startDrag() {
        RecyclerView.ViewHolder holder = touchedHolder;
        if (holder == null || draggableAdapter == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        View item = holder.itemView;
        // Converts the down point into the item's own coordinates, counting any translation; e.g.
        // a down at (120, 340) on a row with left 0, top 300 and no translation gives (120, 40).
        int x = (int) (downX - item.getLeft() - item.getTranslationX());
        int y = (int) (downY - item.getTop() - item.getTranslationY());
        // A holder bound to no position, or a refusal, clears touchedHolder, so no later move or
        // long press retries in this gesture.
        if (position == RecyclerView.NO_POSITION || !draggableAdapter.onCheckCanStartDrag(holder, position, x, y)) {
            touchedHolder = null;
            return;
        }
        range = draggableAdapter.onGetItemDraggableRange(holder, position);
        draggingPosition = position;
        // Clears the pressed state the touch gave the row and dims it while dragged; endDrag sets
        // alpha back to 1.
        item.setPressed(false);
        item.setAlpha(0.7f);
        // Takes the touch from the row's own views for the rest of the gesture.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        item.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void moveTo(float x, float y) {
        if (draggingPosition == RecyclerView.NO_POSITION) {
            return;
        }
        View under = recyclerView.findChildViewUnder(x, y);
        int target = under == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(under);
        // The move is skipped when the finger is over no row, over the item's own position,
        // outside the range, or, with drop checks on, over a target the adapter refuses. E.g.
        // dragging position 2 with range 1..5 over position 6 leaves the item in place.
        if (target == RecyclerView.NO_POSITION || target == draggingPosition
                || (range != null && !range.checkInRange(target))
                || (checkCanDropEnabled && !draggableAdapter.onCheckCanDrop(draggingPosition, target))) {
            return;
        }
        draggableAdapter.onMoveItem(draggingPosition, target);
        // draggingPosition follows the item, so the next move is compared against its new place.
        draggingPosition = target;
    }

    private void endDrag() {
        if (recyclerView != null) {
            // Runs on every up or cancel, dragging or not, so a tap also removes a pending long
            // press.
            recyclerView.removeCallbacks(longPress);
            // Once the drop is done every row shows what the data now holds, e.g. new distances.
            if (draggingPosition != RecyclerView.NO_POSITION) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        if (touchedHolder != null) {
            // This is the dragged row's view, since startDrag dims itemView of the same holder.
            touchedHolder.itemView.setAlpha(1f);
        }
        touchedHolder = null;
        draggingPosition = RecyclerView.NO_POSITION;
        range = null;
    }
}
