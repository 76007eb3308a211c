package ctrip.android.destination.view.widget.advrecyclerview.draggable;

/**
 * The positions, both ends included, that a dragged item may move to.
 */
public class ItemDraggableRange {

    private final int start;
    private final int end;

    public ItemDraggableRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Both ends count: range 2..5 accepts 2 and 5 and rejects 1 and 6.
     */
    public boolean checkInRange(int position) {
        return position >= start && position <= end;
    }
}
