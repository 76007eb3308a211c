package ctrip.android.destination.schedule.view.map.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import ctrip.android.destination.schedule.view.map.listener.ItemMoveCallback;

/**
 * Lets the cards of a horizontal card list be dragged sideways once a drag is started (from a
 * card's handle), and passes the moves and the drag's state on to the list.
 */
public class CardTouchCallback extends ItemTouchHelper.Callback {

    private final ItemMoveCallback adapter;

    public CardTouchCallback(ItemMoveCallback adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The drag directions are left and right only. The swipe flags are 0, so swiping never
        // reaches onSwiped.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-pressing a card does nothing by itself; a drag starts only through
        // ItemTouchHelper.startDrag, as called from the handle.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // These are adapter positions at the moment of the move. Returning true lets
        // ItemTouchHelper carry the card on to the target.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // When the drag ends, the state is 0 (ACTION_STATE_IDLE) and viewHolder is null.
        adapter.onDragStateChanged(actionState);
    }
}
