package ctrip.android.destination.view.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;

/**
 * The rules an adapter gives the drag-and-drop manager: where a drag may start, the positions the
 * dragged item may reach, whether it may be dropped at a position, and the move itself.
 */
public interface DraggableItemAdapter<VH extends RecyclerView.ViewHolder> {

    /** x and y are the touch point inside the item view. */
    boolean onCheckCanStartDrag(VH holder, int position, int x, int y);

    /**
     * Read once when the drag starts; a null range lets the item reach every position.
     */
    ItemDraggableRange onGetItemDraggableRange(VH holder, int position);

    void onMoveItem(int fromPosition, int toPosition);

    /**
     * Asked only after setCheckCanDropEnabled(true).
     */
    boolean onCheckCanDrop(int draggingPosition, int dropPosition);
}
