/*
 * Lists places that can be added to a travel plan, showing name and district, score, comment
 * count, an in-plan tag, a thumbnail and an add or added button. getCount and getView read the
 * list given to the constructor. Tapping add marks the model as selected, swaps the two buttons in
 * place and reports the model to TravelAddCallback.
 */
package ctrip.android.destination.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.view.support.imageload.ImageLoaderHelper;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.base.logical.component.CtripBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTravelAdapter<T> extends ArrayAdapter<T> {

    /**
     * Resource type codes compared against model.resourceType; only 5, 6 and 7 are used here, to
     * hide the score row.
     */
    public static int RESOURCE_TYPE_0=0;
    public static int RESOURCE_TYPE_1=1;
    public static int RESOURCE_TYPE_2=2;
    public static int RESOURCE_TYPE_3=3;
    public static int RESOURCE_TYPE_9=9;
    public static int RESOURCE_TYPE_5=5;
    public static int RESOURCE_TYPE_6=6;
    public static int RESOURCE_TYPE_7=7;

    /**
     * The constructor replaces this empty list with its argument and holds it by reference, so the
     * caller's later changes show after a refresh.
     */
    private List items = new ArrayList();
    private TravelAddCallback listener;

    public interface TravelAddCallback {
        void onPoiAdded(ScheduleTravelViewModel addedModel);
    }

    public ScheduleTravelAdapter(Context context,
                                 List pagerItems,
                                 TravelAddCallback listener) {
        // Zero is passed as the resource and no objects go to ArrayAdapter; the count and the rows
        // come from the items field instead.
        super(context, 0);
        this.items = pagerItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(CtripBaseApplication.getInstance());
            convertView = inflater.inflate(R.layout.schedule_content_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.address_name_tv);
            holder.scoreView = (TextView) convertView.findViewById(R.id.address_score_tv);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.address_comment_times_tv);
            holder.addButton = (TextView) convertView.findViewById(R.id.add_btn);
            holder.addedButton = (TextView) convertView.findViewById(R.id.alredy_add_btn);
            holder.inLineView = (TextView) convertView.findViewById(R.id.in_line_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.schedule_item_iv);
            holder.container = (LinearLayout) convertView.findViewById(R.id.schedule_travel_score_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every item must be a ScheduleTravelViewModel, because the raw list is cast for each row.
        final ScheduleTravelViewModel model = (ScheduleTravelViewModel) items.get(position);
        holder.nameView.setText(model.name + "," + model.districtName);

        // commentScore must parse as a float: "4.5" shows 4.5分, while "0" or a negative value
        // shows 暂无评分. A null or non-numeric string makes parseFloat throw.
        String scoreStr = Float.parseFloat(model.commentScore) > 0 ?  model.commentScore + "分" : "暂无评分";
        holder.scoreView.setText(scoreStr);
        holder.commentCountView.setText("(" + model.commentCount + "条点评)");

        // Each visibility is set in both branches so that recycled rows do not keep the previous
        // item's state.
        if(model.resourceType == RESOURCE_TYPE_5 || model.resourceType == RESOURCE_TYPE_7|| model.resourceType == RESOURCE_TYPE_6)
            holder.container.setVisibility(View.GONE);
        else
            holder.container.setVisibility(View.VISIBLE);

        if (model.isInLine) {
            holder.inLineView.setVisibility(View.VISIBLE);
        } else {
            holder.inLineView.setVisibility(View.GONE);
        }

        ImageLoaderHelper.displaySmallImage(holder.imageView, model.imageUrl);

        if (model.hasSelected) {
            holder.addButton.setVisibility(View.GONE);
            holder.addedButton.setVisibility(View.VISIBLE);
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addedButton.setVisibility(View.GONE);
        }

        final View addBtn = holder.addButton;
        final View addedBtn = holder.addedButton;

        // The listener is reset on every bind so that it acts on this row's model. Setting
        // hasSelected makes later rebinds show the added state, and the buttons are toggled
        // directly rather than by refreshing the adapter. The callback is invoked without a null
        // check, so it must be non-null.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_add_poi");
                model.hasSelected = true;
                addBtn.setVisibility(View.GONE);
                addedBtn.setVisibility(View.VISIBLE);
                listener.onPoiAdded(model);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView nameView;
        TextView scoreView;
        TextView commentCountView;
        TextView addButton;
        TextView inLineView;
        ImageView imageView;
        TextView addedButton;
        LinearLayout container;
    }
}
