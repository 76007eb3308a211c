/*
 * Renders a schedule detail list that mixes place rows and distance rows. getItemViewType turns
 * each model's viewType enum into its ordinal, and getView maps that number back to POI_TYPE or
 * DISTANCE_TYPE, then inflates or reuses the matching holder and binds it. Place rows get a name,
 * an optional styled introduction, a large image and a type icon; distance rows get a metre or
 * kilometre label. Image sizes come from the screen width, which is measured once in the
 * constructor.
 */
package ctrip.android.destination.schedule.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.model.ScheduleDetailUIViewModel;
import ctrip.android.destination.schedule.model.ScheduleDetailViewType;
import ctrip.android.destination.view.common.CompatArrayAdapter;
import ctrip.android.destination.view.gshome.mvp.util.GSDeviceUtil;
import ctrip.android.destination.view.support.imageload.AsyncImageLoaderHelper;
import ctrip.android.destination.view.support.imageload.ImageLoaderHelper;
import ctrip.business.util.DeviceInfoUtil;

import java.math.BigDecimal;

public class ScheduleDetailAdapter extends CompatArrayAdapter<ScheduleDetailUIViewModel> {

    private final LayoutInflater inflater;
    /**
     * Horizontal padding in pixels for 10 dip, used only to derive contentWidth.
     */
    private int padding;
    /**
     * Screen width minus the padding on both sides, computed once at construction.
     */
    private int contentWidth;
    private FragmentActivity activity;

    public ScheduleDetailAdapter (FragmentActivity activity) {
        // getView inflates its own layouts, so this class never uses the resource id passed up.
        super(activity, -1);
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        padding = DeviceInfoUtil.getPixelFromDip(10);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        contentWidth = metrics.widthPixels - 2 * padding;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem comes from the base adapter, so the position must be within its item count.
        ScheduleDetailUIViewModel model = getItem(position);
        return model.viewType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ordinals 0 and 1 are mapped. getViewTypeCount reports two types, so the list
        // recycles a row only into one of the same type, and the tag casts below match.
        int type = getItemViewType(position);
        ScheduleDetailViewType scheduleDetailViewType = null;
        if (type == 0) {
            scheduleDetailViewType = ScheduleDetailViewType.POI_TYPE;
        } else if (type == 1) {
            scheduleDetailViewType = ScheduleDetailViewType.DISTANCE_TYPE;
        }
        ScheduleDetailUIViewModel model = getItem(position);

        PoiViewHolder poiViewHolder = null;
        DistanceViewHolder distanceViewHolder = null;

        if (convertView == null) {
            switch (scheduleDetailViewType) {
                case POI_TYPE:
                    poiViewHolder = new PoiViewHolder();
                    convertView = inflater.inflate(R.layout.schedule_detail_poi_item_layout, null);
                    poiViewHolder.nameView = (TextView) convertView.findViewById(R.id.schedule_poi_name);
                    poiViewHolder.introView = (TextView) convertView.findViewById(R.id.schedule_poi_introduction);
                    poiViewHolder.introContainer = convertView.findViewById(R.id.schedule_poi_introduction_parentView);
                    poiViewHolder.imageView = (ImageView) convertView.findViewById(R.id.schedule_poi_display_image);
                    // keep the 612:350 aspect ratio of the display image
                    poiViewHolder.imageView.getLayoutParams().height = contentWidth * 350 / 612;
                    poiViewHolder.typeIconView = (ImageView) convertView.findViewById(R.id.schedule_poi_Image);
                    convertView.setTag(poiViewHolder);
                    break;
                case DISTANCE_TYPE:
                    distanceViewHolder = new DistanceViewHolder();
                    convertView = inflater.inflate(R.layout.schedule_detail_distance_item_layout, null);
                    distanceViewHolder.distanceView = (TextView) convertView.findViewById(R.id.schedule_distance_tv);
                    convertView.setTag(distanceViewHolder);
                    break;
            }
        } else {
            switch (scheduleDetailViewType) {
                case POI_TYPE:
                    poiViewHolder = (PoiViewHolder) convertView.getTag();
                    break;
                case DISTANCE_TYPE:
                    distanceViewHolder = (DistanceViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (scheduleDetailViewType) {
            case POI_TYPE:
                poiViewHolder.nameView.setText(model.name);
                // Both visibility branches are set because a recycled row may have hidden the
                // container for an earlier item.
                if (TextUtils.isEmpty(model.introduction)) {
                    poiViewHolder.introContainer.setVisibility(View.GONE);
                } else {
                    // The whole text gets dark grey and a 15dip size, and only the first four
                    // characters, the label before the colon, are bold.
                    String str = "游玩简介: " + model.introduction;
                    SpannableString spannableString = new SpannableString(str);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")),
                            0, spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(new GSDeviceUtil(activity).dip2pix(15)), 0,
                            spannableString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    poiViewHolder.introView.setText(spannableString);
                    poiViewHolder.introContainer.setVisibility(View.VISIBLE);
                }
                // The image view is made visible on every bind before the loader starts with the
                // large-image options and loading listener.
                poiViewHolder.imageView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(model.imgUrl, poiViewHolder.imageView,
                        AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(),
                        AsyncImageLoaderHelper.getCtripBigImageLoadingListener());
                // Types 0, 1 and 3 have icons; any other value clears the icon so that a recycled
                // row does not keep the previous place's icon.
                switch (model.poiType) {
                    // sight
                    case 0:
                        poiViewHolder.typeIconView.setImageResource(R.drawable.schedule_poi_sight_icon);
                        break;
                    // shop
                    case 1:
                        poiViewHolder.typeIconView.setImageResource(R.drawable.schedule_poi_shop_icon);
                        break;
                    // food
                    case 3:
                        poiViewHolder.typeIconView.setImageResource(R.drawable.schedule_poi_food_icon);
                        break;
                    default:
                        poiViewHolder.typeIconView.setImageDrawable(null);
                        break;
                }
                break;
            case DISTANCE_TYPE:
                // Distances are whole metres after the cast, and 1000 and above are shown in
                // kilometres with one decimal. For example, 1234/10 gives 123 by integer division,
                // 123/100d gives 1.23, and rounding half up to one place gives 1.2公里; 999 prints
                // as 999米.
                int distance = (int)model.distance;
                if (distance >= 1000) {
                    double d = Math.round(distance / 10) / 100d;
                    // Going through the double's string form lets BigDecimal round the printed
                    // digits rather than the binary value.
                    BigDecimal b = new BigDecimal(Double.toString(d));
                    distanceViewHolder.distanceView.setText(b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "公里");
                } else {
                    distanceViewHolder.distanceView.setText(distance + "米");
                }
                break;
        }
        return convertView;
    }

    static class PoiViewHolder {
        public TextView nameView;
        public TextView introView;
        public ImageView imageView;
        public ImageView typeIconView;
        private View introContainer;
    }

    static class DistanceViewHolder {
        public TextView distanceView;
    }
}
