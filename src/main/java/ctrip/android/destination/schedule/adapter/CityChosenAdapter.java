/*
 * Shows the cities already chosen, each with a clear button that reports its city to a removal
 * listener and then refreshes the grid. The list passed in is held by reference, so whatever the
 * listener does to that list is what the refresh displays.
 */
package ctrip.android.destination.schedule.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.callback.SelectListener;

import java.util.ArrayList;

public class CityChosenAdapter extends BaseAdapter {

    private FragmentActivity activity;
    /**
     * This is the same list instance the caller owns; getCount and getItem read it again on every
     * refresh.
     */
    private ArrayList<ScheduleCityInfoModel> selectedCities;
    private SelectListener<ScheduleCityInfoModel> removeListener;

    public CityChosenAdapter(FragmentActivity activity, ArrayList<ScheduleCityInfoModel> selectedCities,
                             SelectListener<ScheduleCityInfoModel> removeListener) {
        this.activity = activity;
        this.selectedCities = selectedCities;
        this.removeListener = removeListener;
    }

    @Override
    public int getCount() {
        return selectedCities.size();
    }

    @Override
    public Object getItem(int position) {
        return selectedCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ScheduleCityInfoModel city = (ScheduleCityInfoModel) getItem(position);
        SelectedCityViewHolder holder = null;
        if (convertView == null) {
            holder = new SelectedCityViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.schedule_city_has_chosen_gridview_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.schedule_has_chosen_city_name);
            holder.clearButton = (ImageView) convertView.findViewById(R.id.schedule_clear_btn);
            convertView.setTag(holder);
        } else {
            holder = (SelectedCityViewHolder) convertView.getTag();
        }

        holder.nameView.setText(city.name);
        // The click listener is replaced on every bind so that it captures the city now at this
        // position, not the one a recycled cell showed before.
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is tolerated, and the click then only refreshes the grid. If the
                // listener removed the city from the shared list, notifyDataSetChanged makes the
                // grid drop that cell.
                if (removeListener != null) {
                    removeListener.accept(city);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public class SelectedCityViewHolder {
        TextView nameView;
        ImageView clearButton;
    }
}
