/*
 * Binds a list of ScheduleTravelViewModel points of interest to list rows and lets the user add a
 * point or open its detail page. The constructor keeps the caller's list, the owning Activity and
 * an OnPoiAddListener; getCount and getView read that kept list directly, not the ArrayAdapter's
 * own storage, which stays empty. Each getView call reuses or inflates a row, fills it from the
 * model and installs fresh click handlers bound to that row's model. Pressing add marks the model
 * selected and passes it to the listener, so later binds of the same model show the re-add label.
 */
package ctrip.android.destination.schedule.view.addpoi;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.view.gshome.mvp.subviews.RoundImageView;
import ctrip.android.destination.view.poi.detail.PoiDetailActivity;
import ctrip.android.destination.view.support.imageload.ImageLoaderHelper;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.base.logical.component.CtripBaseApplication;

import java.util.ArrayList;
import java.util.List;

public class PoiAddAdapter<T> extends ArrayAdapter<T> {
    /**
     * Receives each model the user adds; it must be non-null, since the add handler calls it
     * without a check.
     */
    private OnPoiAddListener listener;
    /**
     * getView casts each element to ScheduleTravelViewModel, so elements of another type fail when
     * their row is bound.
     */
    private List items = new ArrayList();
    private Activity activity;

    public static interface OnPoiAddListener {
        public void onAdd(ScheduleTravelViewModel poiModel);
    }

    /**
     * Compared against ScheduleTravelViewModel.resourceType in getView to decide which tag views
     * are shown.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_FOOD = 3;
    public static int TYPE_SHOPPING = 1;
    public static int TYPE_TRAFFIC = 2;
    public static int TYPE_SCENIC = 9;
    public static int TYPE_ACTIVITY = 5;
    public static int TYPE_HOTEL = 6;
    public static int TYPE_ENTERTAINMENT = 7;

    /**
     * The context must be an Activity, because it is cast here and later used for toasts, string
     * resources and opening the detail page.
     */
    public PoiAddAdapter(Context context, List items, OnPoiAddListener listener) {
        super(context, 0);
        this.items = items;
        this.activity = (Activity) context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The id is just the position, so ids do not stay with an item if the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Kept in the row's tag so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        TextView title;// 中文名,地区名
        TextView ename;// 英文名，有的话显示，无则不显示
        TextView score;// 得分:分数，无则暂无评分
        TextView commentCount;// 点评数：例如：/1000条点评
        TextView addButton;// 添加按钮
        TextView fromWhere;// 来源，仅与指定文案一致时显示
        RoundImageView image;// 图片
        LinearLayout tagLayout;// 标签布局，部分类型隐藏
        TextView rankDesc;
        TextView mslLabel, foodLabel;// 标签
        RatingBar ratingBar;// 评分
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.item_poi_add, null);
            holder.title = (TextView) convertView.findViewById(R.id.poi_add_title);
            holder.ename = (TextView) convertView.findViewById(R.id.poi_add_title_ename);
            holder.score = (TextView) convertView.findViewById(R.id.poi_add_score);
            holder.commentCount = (TextView) convertView.findViewById(R.id.poi_add_comment_count);
            holder.addButton = (TextView) convertView.findViewById(R.id.poi_add_button);
            holder.fromWhere = (TextView) convertView.findViewById(R.id.poi_add_fromwhere);
            holder.image = (RoundImageView) convertView.findViewById(R.id.poi_add_image);
            holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.poi_add_tag_layout);
            holder.foodLabel = (TextView) convertView.findViewById(R.id.poi_add_food_label);
            holder.mslLabel = (TextView) convertView.findViewById(R.id.poi_add_msl_label);
            holder.rankDesc = (TextView) convertView.findViewById(R.id.poi_add_rank_desc);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.trip_release_ratingbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ScheduleTravelViewModel poi = (ScheduleTravelViewModel) items.get(position);
        holder.title.setText(poi.name + "," + poi.districtName);// 中文名
        holder.ename.setVisibility(TextUtils.isEmpty(poi.ename) ? View.GONE : View.VISIBLE);
        holder.ename.setText(poi.ename);// 英文名
        holder.rankDesc.setVisibility(TextUtils.isEmpty(poi.rankDesc) ? View.GONE : View.VISIBLE);
        holder.rankDesc.setText(poi.rankDesc);
        // commentScore must parse as a float, since parseFloat throws for null or non-numeric
        // text. For "4.5" the score reads "4.5分" and the bar shows 4.5; for "0" the no-score text
        // shows and the bar is empty.
        String scoreStr = Float.parseFloat(poi.commentScore) > 0 ? poi.commentScore + "分" : "暂无评分";
        holder.score.setText(scoreStr);
        holder.commentCount.setText("/" + poi.commentCount + "条点评");
        holder.ratingBar.setRating(Float.valueOf(poi.commentScore));
        // Activity, entertainment and hotel rows hide the whole tag area; other types show it, and
        // only food rows fill the two labels inside it.
        boolean hideTagLayout = poi.resourceType == TYPE_ACTIVITY ||
                poi.resourceType == TYPE_ENTERTAINMENT ||
                poi.resourceType == TYPE_HOTEL;
        if (hideTagLayout) {
            holder.tagLayout.setVisibility(View.GONE);
        } else {
            holder.tagLayout.setVisibility(View.VISIBLE);
        }
        // Rows already on the route or already added once show the re-add label.
        if (poi.isInLine || poi.hasSelected) {
            holder.addButton.setText("再添加");
        } else {
            holder.addButton.setText("添加");
        }

        // The source line shows only when its text exactly equals the booked string resource; any
        // other source text is hidden.
        if (!TextUtils.isEmpty(poi.fromWhereDesc) &&
                poi.fromWhereDesc.equals(activity.getResources().getString(R.string.trip_release_hasbook))) {
            holder.fromWhere.setVisibility(View.VISIBLE);
            holder.fromWhere.setText(poi.fromWhereDesc);
        } else {
            holder.fromWhere.setVisibility(View.GONE);
        }
        // Non-food rows hide both labels explicitly, so a recycled food row does not carry its
        // labels over.
        if (poi.resourceType == TYPE_FOOD) {
            holder.mslLabel.setVisibility(TextUtils.isEmpty(poi.mslLabel) ? View.GONE : View.VISIBLE);
            holder.foodLabel.setVisibility(TextUtils.isEmpty(poi.foodLabelText) ? View.GONE : View.VISIBLE);
            holder.mslLabel.setText(poi.mslLabel);
            holder.foodLabel.setText(poi.foodLabelText);
        } else {
            holder.mslLabel.setVisibility(View.GONE);
            holder.foodLabel.setVisibility(View.GONE);
        }

        // 加载图片
        ImageLoaderHelper.displayImage(holder.image, poi.imageUrl);

        // Handlers are replaced on every bind, so a recycled row always acts on its current model
        // and button.
        final TextView button = holder.addButton;
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace event depends on whether the model's district has an order.
                if (poi.poiDistrictHaveOrder) {
                    TraceUtil.write("add_booked_item");
                } else {
                    TraceUtil.write("c_add_poi");
                }
                poi.hasSelected = true;
                listener.onAdd(poi);
                // A repeat press on a row already showing the re-add label shows a toast instead
                // of changing the label.
                if (button.getText().equals("再添加")) {
                    Toast.makeText(activity, "已添加", Toast.LENGTH_SHORT).show();
                } else {
                    button.setText("再添加");
                }
            }
        });


        // Tapping elsewhere on the row opens the detail page from the model's resource id, type
        // and global id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoiDetailActivity.callH5PoiDetailPage(activity, poi.resourceId, poi.resourceType, poi
                        .globalPoiId);
            }
        });

        return convertView;
    }

}
