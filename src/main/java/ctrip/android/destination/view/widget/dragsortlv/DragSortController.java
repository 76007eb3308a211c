package ctrip.android.destination.view.widget.dragsortlv;

import android.view.MotionEvent;
import android.view.View;

/**
 * The touch handling of a DragSortListView (set as its OnTouchListener): a touch on the row that
 * startDragPosition names starts a drag, moves drag it, and the release drops it; with removing
 * enabled, a row released more than half the list's width to the side is removed instead. The
 * subclass makes the float view (FloatViewManager).
 */
public abstract class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {

    /** Drag mode: the drag starts as soon as the row is touched. */
    public static final int ON_DOWN = 0;

    private final DragSortListView listView;
    private int dragInitMode = ON_DOWN;
    private boolean removeEnabled;
    private int downX;

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
    }

    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    public void setRemoveEnabled(boolean enabled) {
        removeEnabled = enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only ON_DOWN starts drags here; in any other mode the down is left to the list.
                if (dragInitMode == ON_DOWN) {
                    int position = startDragPosition(ev);
                    // Kept for the remove check on release.
                    downX = (int) ev.getX();
                    // Claims the gesture only when a drag really began; otherwise the list handles
                    // the touch as usual.
                    return position != -1 && listView.startDrag(position, (int) ev.getY());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (listView.isDragging()) {
                    listView.dragTo((int) ev.getX(), (int) ev.getY());
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listView.isDragging()) {
                    // Moves the float view to the lift point first, so the drop goes by where the
                    // finger left.
                    listView.dragTo((int) ev.getX(), (int) ev.getY());
                    // Removes instead of dropping when the sideways move exceeds half the width;
                    // e.g. on a 1080 px list, more than 540 px.
                    listView.stopDrag(removeEnabled && Math.abs(ev.getX() - downX) > listView.getWidth() / 2);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** The adapter position of the row to drag for this touch, or -1 for none. */
    public int startDragPosition(MotionEvent ev) {
        return dragHandleHitPosition(ev);
    }

    /** The adapter position of the row under the touch, or -1 off the rows (headers and footers). */
    public int dragHandleHitPosition(MotionEvent ev) {
        // pointToPosition counts headers and gives -1 off the rows, and subtracting the headers
        // keeps that negative. E.g. with one header, a touch on list position 3 gives 2.
        int position = listView.pointToPosition((int) ev.getX(), (int) ev.getY()) - listView.getHeaderViewsCount();
        // This is the number of adapter rows between the headers and the footers.
        int items = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        return position >= 0 && position < items ? position : -1;
    }
}
