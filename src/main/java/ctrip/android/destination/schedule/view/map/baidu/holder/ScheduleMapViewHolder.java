/*
 * Looks up a card's views once, when the holder is made, so binding code reads these fields
 * instead of searching again. Exactly one of poiHolder and dateHolder is set, chosen by viewType.
 * The other stays null, so code must check the type before using it.
 */
package ctrip.android.destination.schedule.view.map.baidu.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;

/**
 * A card of the plan maps' card strip: a place card (view type 1) or a day or overview card (2, 3).
 */
public class ScheduleMapViewHolder extends RecyclerView.ViewHolder {

    public PoiHolder poiHolder;
    public DateHolder dateHolder;

    public ScheduleMapViewHolder(View itemView, int viewType) {
        super(itemView);
        // Only type 1 gets the place views. Any other type, not just 2 or 3, gets the date views.
        // An id missing from the layout leaves that field null.
        if (viewType == 1) {
            poiHolder = new PoiHolder();
            poiHolder.poiName = (TextView) itemView.findViewById(R.id.schedule_map_poi_name);
            poiHolder.poiIndex = (TextView) itemView.findViewById(R.id.schedule_map_poi_index);
            poiHolder.dragHandle = itemView.findViewById(R.id.schedule_map_poi_drag_handle);
        } else {
            dateHolder = new DateHolder();
            dateHolder.dateText = (TextView) itemView.findViewById(R.id.schedule_map_date_text);
            dateHolder.dateBackground = itemView.findViewById(R.id.schedule_map_date_background);
        }
    }

    public static class PoiHolder {
        public TextView poiName;
        public TextView poiIndex;
        public View dragHandle;
    }

    public static class DateHolder {
        public TextView dateText;
        public View dateBackground;
    }
}
