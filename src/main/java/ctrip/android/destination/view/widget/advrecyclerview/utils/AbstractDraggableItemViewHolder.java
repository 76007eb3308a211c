package ctrip.android.destination.view.widget.advrecyclerview.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the view holders of a draggable list.
 */
public abstract class AbstractDraggableItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to RecyclerView.ViewHolder; the row view is passed through.
     */
    public AbstractDraggableItemViewHolder(View itemView) {
        super(itemView);
    }
}
