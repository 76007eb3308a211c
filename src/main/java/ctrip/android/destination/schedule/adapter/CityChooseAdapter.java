/*
 * Lists the cities of one group in a grid, with one inflated cell per city, and highlights the
 * selected ones. The adapter reads the caller's list directly, so changes to that list show after
 * the grid is refreshed.
 */
package ctrip.android.destination.schedule.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.schedule.R;

import java.util.ArrayList;

public class CityChooseAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private ArrayList<ScheduleCityInfoModel> cities;

    public CityChooseAdapter(FragmentActivity activity, ArrayList<ScheduleCityInfoModel> cities) {
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ScheduleCityInfoModel city = (ScheduleCityInfoModel) getItem(position);
        ViewHolder holder = null;
        // New cells inflate the item layout and cache the name view in the tag; recycled cells
        // reuse the cached view instead of looking it up again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.schedule_city_choose_city_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.schedule_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and the text colour because a recycled cell may still
        // carry the other state. Selected cities get the pressed background and blue text; the
        // rest get the plain background and dark grey text.
        if (city.isSelected) {
            convertView.setBackgroundResource(R.drawable.schedule_city_choose_item_bg_pressed);
            holder.nameView.setTextColor(Color.parseColor("#009ee1"));
        } else {
            convertView.setBackgroundResource(R.drawable.schedule_city_choose_item_bg);
            holder.nameView.setTextColor(Color.parseColor("#444444"));
        }
        holder.nameView.setText(city.name);
        return convertView;
    }

    public class ViewHolder {
        TextView nameView;
    }
}
