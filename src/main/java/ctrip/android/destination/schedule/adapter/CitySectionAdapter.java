/*
 * Backs a pinned-section list of city groups in which each row is either a country header
 * (viewType 0) or a grid of that country's cities (viewType 1). The list pins the header rows.
 * Each grid row builds a fresh CityChooseAdapter on every bind and gets an explicit height so that
 * all of its cities show inside the outer list. One item click listener is shared by every grid.
 */
package ctrip.android.destination.schedule.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.destination.business.districtEx.model.ScheduleGroupInfoModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.util.DisplayUtil;
import ctrip.android.destination.view.widget.PinnedSectionAndRefreshListView;

import java.util.ArrayList;

public class CitySectionAdapter extends BaseAdapter implements PinnedSectionAndRefreshListView.Pinnable {

    private FragmentActivity activity;
    private ArrayList<ScheduleGroupInfoModel> groups;
    private AdapterView.OnItemClickListener itemClickListener;

    public CitySectionAdapter(FragmentActivity activity, ArrayList<ScheduleGroupInfoModel> groups,
                              AdapterView.OnItemClickListener itemClickListener) {
        this.activity = activity;
        this.groups = groups;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // The list passes the view type: the country headers (0) are pinned.
        return viewType == 0;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list recycles a row only into another row of the same type, so the
        // holder read from the tag always has the field the current type needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return groups.get(position).viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScheduleGroupInfoModel group = (ScheduleGroupInfoModel) getItem(position);
        GroupViewHolder holder = null;
        // Each new holder fills only the field its own type uses and leaves the other null.
        if (convertView == null) {
            holder = new GroupViewHolder();
            switch (group.viewType) {
                // country section header
                case 0:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.schedule_city_choose_country_item, null);
                    holder.countryNameView = (TextView) convertView.findViewById(R.id.schedule_country_name);
                    break;
                // grid of cities
                case 1:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.schedule_city_choose_girdview_item, null);
                    holder.cityGrid = (GridView) convertView.findViewById(R.id.city_gridView);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        switch (group.viewType) {
            case 0:
                holder.countryNameView.setText(group.name);
                break;
            case 1:
                CityChooseAdapter adapter = new CityChooseAdapter(activity, group.citiesList);
                holder.cityGrid.setAdapter(adapter);
                // The shared listener receives this grid as the parent and the position within
                // this group's cities, not the section position.
                if (itemClickListener != null) {
                    holder.cityGrid.setOnItemClickListener(itemClickListener);
                }

                // Height is rows of 32dp plus 10dp gaps between rows, counting three cities per
                // row. For example, 7 cities give ceil(7/3)=3 rows and ceil(7/3-1)=2 gaps, so
                // 3*32+2*10 = 116dp in pixels; 3 cities give one row and no gap.
                int gridItemHeight = DisplayUtil.dpToPx(32.0F);
                int verticalSpacing = DisplayUtil.dpToPx(10.0F);
                // The cast requires the grid's parent in the inflated layout to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.cityGrid.getLayoutParams();
                params.height = (int) (Math.ceil(group.citiesList.size() / 3.0) * gridItemHeight +
                        Math.ceil(group.citiesList.size() / 3.0 - 1) * verticalSpacing);
                holder.cityGrid.setLayoutParams(params);
                break;
        }

        return convertView;
    }

    public class GroupViewHolder {
        public TextView countryNameView;
        public GridView cityGrid;
    }
}
