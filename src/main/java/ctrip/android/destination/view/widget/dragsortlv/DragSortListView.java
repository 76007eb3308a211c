package ctrip.android.destination.view.widget.dragsortlv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to a new place or removed. While a row is dragged its float
 * view (from the FloatViewManager) follows the finger and the row itself is hidden; on release the
 * DropListener gets the row's old and new adapter positions, or the RemoveListener its position.
 * An adapter that implements these listeners is registered by setAdapter.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point floatPoint, Point touchPoint);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;
    private View floatView;
    private View hiddenRow;
    private int dragPosition = -1;
    private int floatTop;
    private int touchOffset;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof DropListener) {
            dropListener = (DropListener) adapter;
        }
        if (adapter instanceof RemoveListener) {
            removeListener = (RemoveListener) adapter;
        }
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public boolean isDragging() {
        return floatView != null;
    }

    /** Starts dragging the row at the adapter position, touched at y (in list coordinates). */
    public boolean startDrag(int position, int y) {
        // Turns the adapter position into a child index; e.g. position 4, one header, first
        // visible 2 gives child 3. A row off screen gives null and no drag.
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row == null || floatViewManager == null) {
            return false;
        }
        floatView = floatViewManager.onCreateFloatView(position);
        if (floatView == null) {
            return false;
        }
        // Sized exactly like the row, because the float view is drawn by dispatchDraw and the list
        // never measures or lays it out.
        floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        floatView.layout(0, 0, row.getWidth(), row.getHeight());
        dragPosition = position;
        floatTop = row.getTop();
        // Keeps the finger on the same spot of the float view; e.g. touched at y 130 on a row at
        // top 100, the float top is always y - 30.
        touchOffset = y - row.getTop();
        hiddenRow = row;
        // INVISIBLE keeps the row's space, so the other rows stay put during the drag.
        row.setVisibility(INVISIBLE);
        invalidate();
        return true;
    }

    /** Moves the float view with the finger. */
    public void dragTo(int x, int y) {
        if (floatView == null) {
            return;
        }
        floatTop = y - touchOffset;
        floatViewManager.onDragFloatView(floatView, new Point(0, floatTop), new Point(x, y));
        invalidate();
    }

    /** Ends the drag: the row is removed, or dropped where the float view's middle is. */
    public void stopDrag(boolean remove) {
        if (floatView == null) {
            return;
        }
        int from = dragPosition;
        // The target is taken from the float view's middle before the drag state is cleared.
        int to = dropPosition(floatTop + floatView.getHeight() / 2);
        // The state is cleared before the listeners run, so a listener that changes the adapter
        // sees isDragging() false.
        hiddenRow.setVisibility(VISIBLE);
        floatViewManager.onDestroyFloatView(floatView);
        floatView = null;
        hiddenRow = null;
        dragPosition = -1;
        // Remove and drop exclude each other; with no listener for the chosen action the row
        // simply shows again.
        if (remove) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
        } else if (dropListener != null) {
            dropListener.drop(from, to);
        }
        invalidate();
    }

    /** The adapter position of the visible row at y, or of the last visible row below them. */
    private int dropPosition(int y) {
        // Rows are scanned top down and the first whose bottom is below y wins. A y under all of
        // them gives the last item row, and with no item row visible the dragged position is kept.
        int last = dragPosition;
        int items = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i - getHeaderViewsCount();
            // Header and footer children are skipped, so a drop never lands on them.
            if (position < 0 || position >= items) {
                continue;
            }
            if (y < getChildAt(i).getBottom()) {
                return position;
            }
            last = position;
        }
        return last;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the float view lies over the rows. The translate puts it at
        // floatTop, and save/restore keeps that off later drawing.
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
