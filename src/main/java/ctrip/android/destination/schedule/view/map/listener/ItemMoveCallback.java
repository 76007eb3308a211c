package ctrip.android.destination.schedule.view.map.listener;

/**
 * What a card list does while its cards are dragged.
 */
public interface ItemMoveCallback {

    /** Moves the card at fromPosition to toPosition; false if it may not go there. */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The card at this position is to leave the list.
     */
    void onItemDismiss(int position);

    /** The drag state (ItemTouchHelper.ACTION_STATE_*); 0 when the drag has ended. */
    void onDragStateChanged(int state);
}
