package ctrip.android.destination.schedule.view.map.listener;

import android.view.View;

/**
 * A tap on a card of the map's card strip; the object is the card's model.
 */
public interface OnItemClickListener {

    /**
     * object is typed as Object, so the receiver casts it to the card's model type.
     */
    void onItemClick(View view, Object object);
}
