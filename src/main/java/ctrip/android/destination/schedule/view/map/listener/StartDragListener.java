package ctrip.android.destination.schedule.view.map.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Asked to start dragging a card, when its drag handle is long-pressed.
 */
public interface StartDragListener {

    /**
     * Handing the holder to ItemTouchHelper.startDrag starts the drag, because long-press drag is
     * off.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
