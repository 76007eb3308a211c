/*
 * Feeds a pinned-section list with the rows of a travel plan: a top summary, header rows, memos,
 * POI cards, distance rows between stops, and an end layout for any other type. Each row's
 * TravelPlanListItemUIModel carries a viewType enum whose ordinal picks both the layout and the
 * ViewHolder class, so getItemViewType, getViewTypeCount and getView must stay in step with
 * TravelPlanListViewType. getView inflates and tags a holder when no view is passed in, reuses the
 * tagged holder otherwise, then binds the model. A distance row reads the rows at position-1 and
 * position+1 to open map navigation, and header rows are reported as pinned.
 */
package ctrip.android.destination.schedule.view.travelplanlist;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.view.support.imageload.AsyncImageLoaderHelper;
import ctrip.android.destination.view.support.imageload.ImageLoaderHelper;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.PinnedSectionListViewOfDestination;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.MapNavigationUtil;
import ctrip.business.map.CtripLatLng;
import ctrip.business.util.DeviceInfoUtil;

import java.math.BigDecimal;
import java.util.Locale;

public class TravelPlanListAdapter extends BaseAdapter implements PinnedSectionListViewOfDestination.Pinnable {
    private final LayoutInflater mInflater;
    private FragmentActivity activity;
    /**
     * The empty default is overwritten by the constructor; from then on this model's title, days,
     * poiCount and uiShowPoiList drive every row.
     */
    private TravelPlanListAllUIModel uiModel = new TravelPlanListAllUIModel();

    /**
     * Screen width minus a 10dp margin on each side, computed once in the constructor and used
     * only to size POI card images.
     */
    private int width;

    public TravelPlanListAdapter(FragmentActivity act, TravelPlanListAllUIModel uiModel) {
        activity = act;
        this.uiModel = uiModel;
        mInflater = act.getLayoutInflater();

        // For example, if 10dp is 30px on a 1080px-wide screen, width is 1080 - 60 = 1020, and POI
        // images get height 1020 * 350 / 612 = 583 after integer division.
        int margin = DeviceInfoUtil.getPixelFromDip(10.0F);
        width = act.getResources().getDisplayMetrics().widthPixels - (2 * margin);
    }

    /**
     * Swaps in a new model and makes the list rebind its visible rows from the new uiShowPoiList.
     */
    public void setUiModel(TravelPlanListAllUIModel uiModel) {
        this.uiModel = uiModel;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The list hands getView only recycled views that were built for the same type value,
        // which is what makes the tag casts in getView match.
        TravelPlanListItemUIModel model = getPoiAt(position);
        return model.viewType.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        // Counts every enum constant, so any ordinal that getItemViewType returns stays in range.
        return TravelPlanListViewType.values().length;
    }

    @Override
    public int getCount() {
        return uiModel.uiShowPoiList.size();
    }

    public TravelPlanListItemUIModel getPoiAt(int index) {
        return uiModel.uiShowPoiList.get(index);
    }

    @Override
    public Object getItem(int i) {
        return getPoiAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a row after setUiModel changes the
        // list.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Turns the ordinal back into the enum so that both switches below can branch on it.
        TravelPlanListViewType type = TravelPlanListViewType.values()[getItemViewType(position)];
        // Only the holder that matches this row's type is assigned; the others stay null and are
        // never read for this row.
        TopViewHolder topViewHolder = null;
        HeaderViewHolder headerViewHolder = null;
        PoiViewHolder poiViewHolder = null;
        MemoViewHolder memoViewHolder = null;
        DistanceViewHolder distanceViewHolder = null;

        final TravelPlanListItemUIModel poiUIModel = getPoiAt(position);

        // No view to reuse: inflate with a null parent, which is why the lint warning is
        // suppressed, and store the holder in the tag for later reuse.
        if (view == null) {
            switch (type) {
                case TOP:
                    topViewHolder = new TopViewHolder();
                    view = mInflater.inflate(R.layout.travel_plan_list_item_top, null);
                    topViewHolder.title = (TextView) view.findViewById(R.id.title);
                    topViewHolder.days = (TextView) view.findViewById(R.id.days);
                    topViewHolder.districtNum = (TextView) view.findViewById(R.id.districtNum);
                    view.setTag(topViewHolder);
                    break;
                case HEADER:
                    headerViewHolder = new HeaderViewHolder();
                    view = mInflater.inflate(R.layout.travel_plan_list_item_header, null);
                    headerViewHolder.textDesc = (TextView) view.findViewById(R.id.textDesc);
                    view.setTag(headerViewHolder);
                    break;
                case MEMO:
                    memoViewHolder = new MemoViewHolder();
                    view = mInflater.inflate(R.layout.travel_plan_list_item_note, null);
                    memoViewHolder.memo = (TextView) view.findViewById(R.id.memo);
                    view.setTag(memoViewHolder);
                    break;
                case POI_TYPE:
                    poiViewHolder = new PoiViewHolder();
                    view = mInflater.inflate(R.layout.travel_plan_list_item_poi_layout, null);
                    poiViewHolder.name = (TextView) view.findViewById(R.id.schedule_poi_name);
                    poiViewHolder.label = (TextView) view.findViewById(R.id.poiLabel);
                    poiViewHolder.introduction = (TextView) view.findViewById(R.id.schedule_poi_introduction);
                    poiViewHolder.displayImage = (ImageView) view.findViewById(R.id.schedule_poi_display_image);
                    // display image keeps a 612:350 aspect ratio
                    poiViewHolder.displayImage.getLayoutParams().height = width * 350 / 612;
                    poiViewHolder.typeIcon = (ImageView) view.findViewById(R.id.schedule_poi_Image);
                    view.setTag(poiViewHolder);
                    break;
                case DISTANCE_TYPE:
                    distanceViewHolder = new DistanceViewHolder();
                    view = mInflater.inflate(R.layout.travel_plan_list_item_distance_layout, null);
                    distanceViewHolder.distance = (TextView) view.findViewById(R.id.schedule_distance_tv);
                    distanceViewHolder.navigation = (TextView) view.findViewById(R.id.schedule_show_navigation_tv);
                    view.setTag(distanceViewHolder);
                    break;
                default:
                    // Types without a case get the end layout with no holder and no tag, and the
                    // bind switch below does nothing for them.
                    view = mInflater.inflate(R.layout.travel_plan_list_item_end, null);
                    break;
            }

        } else {
            // A recycled view already carries the holder built for its type. There is no default
            // here because the end layout has nothing to bind.
            switch (type) {
                case TOP:
                    topViewHolder = (TopViewHolder) view.getTag();
                    break;
                case HEADER:
                    headerViewHolder = (HeaderViewHolder) view.getTag();
                    break;
                case MEMO:
                    memoViewHolder = (MemoViewHolder) view.getTag();
                    break;
                case POI_TYPE:
                    poiViewHolder = (PoiViewHolder) view.getTag();
                    break;
                case DISTANCE_TYPE:
                    distanceViewHolder = (DistanceViewHolder) view.getTag();
                    break;
            }
        }
        switch (type) {
            case TOP:
                topViewHolder.title.setText(uiModel.title);
                // Fills in the day count and poiCount from the plan-level model, not from the
                // row's item model.
                topViewHolder.days.setText(String.format(Locale.getDefault(), "%d天", uiModel.days));
                topViewHolder.districtNum.setText(String.format(Locale.getDefault(), "%d个旅行地", uiModel.poiCount));
                break;

            case HEADER:
                headerViewHolder.textDesc.setText(String.format(Locale.getDefault(), "%s %s", poiUIModel.headerLabel, poiUIModel.headerDesc));
                break;
            case MEMO:
                memoViewHolder.memo.setText(poiUIModel.memo);
                break;

            case POI_TYPE:
                poiViewHolder.name.setText(poiUIModel.name);
                poiViewHolder.label.setText(poiUIModel.priceDesc);
                // An empty or null introduction hides the view. The else branch sets it back to
                // VISIBLE because a recycled card may still be hidden.
                if(TextUtils.isEmpty(poiUIModel.introduction)) {
                    poiViewHolder.introduction.setVisibility(View.GONE);
                }else{
                    String introduction = "游玩简介: " + poiUIModel.introduction;
                    // The non-greedy pattern strips anything shaped like a tag plus every newline,
                    // so "<p>Old town</p>\n" leaves just "Old town" after the label.
                    introduction = introduction.replaceAll("\\<.*?>|\\n", "");
                    SpannableString sp = new SpannableString(introduction);
                    StyleSpan bss = new StyleSpan(Typeface.BOLD);
                    // Characters 0 to 4 are exactly the four-character label added above, so
                    // changing that label means changing this end index too.
                    sp.setSpan(bss, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    poiViewHolder.introduction.setText(sp);
                    poiViewHolder.introduction.setVisibility(View.VISIBLE);
                }
                // Starts a new image load on every bind, so a recycled card asks for the image of
                // its current row.
                ImageLoaderHelper.displayImage(poiUIModel.imgUrl, poiViewHolder.displayImage,
                        AsyncImageLoaderHelper.getCtripDisplayLargeImageOption(), AsyncImageLoaderHelper.getCtripBigImageLoadingListener());

                // Codes with no case here show no icon, whatever the recycled view had.
                switch (poiUIModel.poiType) {
                    case 4:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_flight_icon);
                        break;
                    case 6:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_train_icon);
                        break;
                    case 5:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_ship_icon);
                        break;
                    case 9:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_hotel_icon);
                        break;

                    case 7:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_bus_icon);
                        break;
                    case 3:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_food_icon);
                        break;
                    case 2:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_play_icon);
                        break;
                    case 1:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_shop_icon);
                        break;
                    case 0:
                        poiViewHolder.typeIcon.setImageResource(R.drawable.schedule_poi_sight_icon);
                        break;
                    default:
                        poiViewHolder.typeIcon.setImageDrawable(null);
                        break;
                }
                break;


            case DISTANCE_TYPE:
                // The cast drops fractions, so 999.9 becomes 999 and shows as "999米".
                int meter = (int) poiUIModel.distance;
                if (meter >= 1000) {
                    // Integer division runs before rounding. For example, 12345 becomes 1234, then
                    // 12.34, then 12.3 after HALF_UP to one decimal. 1000 becomes 1.0.
                    double distance = Math.round(meter / 10) / (double) 100;
                    BigDecimal bd = new BigDecimal(Double.toString(distance));
                    BigDecimal result = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                    // %s prints the double as is, for example "12.3公里" or "1.0公里".
                    distanceViewHolder.distance.setText(String.format(Locale.getDefault(), "%s公里", result.doubleValue()));
                } else
                    distanceViewHolder.distance.setText(String.format(Locale.getDefault(), "%d米", meter));

                // The listener is set again on every bind, so a recycled distance view always uses
                // its current position and the current poiUIModel.
                distanceViewHolder.navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeated taps are ignored. The trace event is written before the
                        // navigation work starts.
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            TraceUtil.write("count_distance");
                            try {
                                // Start and end are the rows directly above and below this
                                // distance row. If either lookup fails, or anything else in the
                                // block throws, the exception is caught and only printed.
                                TravelPlanListItemUIModel startNode = getPoiAt(position - 1);
                                TravelPlanListItemUIModel endNode = getPoiAt(position + 1);
                                // Sends the end node's coordinates under both the gd and the
                                // google keys to the navigation dialog.
                                Bundle bundleExtra = new Bundle();
                                bundleExtra.putString("mGeoLatStr", endNode.gdCoordModel.latitude);
                                bundleExtra.putString("mGeoLongStr", endNode.gdCoordModel.longitude);
                                bundleExtra.putString("mGeoLatStr_google", endNode.ggCoordModel.latitude);
                                bundleExtra.putString("mGeoLongStr_google", endNode.ggCoordModel.longitude);

                                // This uses the distance row's isOverseas flag. If it is set, the
                                // start node's google coordinates go in as GPS with OverseaNav;
                                // otherwise its gd coordinates go in as COMMON with NormalNav.
                                // Longitude is passed before latitude.
                                if (poiUIModel.isOverseas) {
                                    MapNavigationUtil.getInstance(activity).popMapNavigationDialog(startNode.ggCoordModel.longitude, startNode.ggCoordModel.latitude, startNode.name, bundleExtra, endNode.name, MapNavigationUtil.OverseaNav, CtripLatLng.CTLatLngType.GPS);
                                } else {
                                    MapNavigationUtil.getInstance(activity).popMapNavigationDialog(startNode.gdCoordModel.longitude, startNode.gdCoordModel.latitude, startNode.name, bundleExtra, endNode.name, MapNavigationUtil.NormalNav, CtripLatLng.CTLatLngType.COMMON);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows are the only type reported as pinned, so the list keeps the current header
        // pinned while it scrolls.
        return TravelPlanListViewType.HEADER.equals(TravelPlanListViewType.values()[viewType]);
    }

    /**
     * Each holder caches the findViewById lookups for one layout and is stored in that view's tag.
     */
    static class TopViewHolder {
        public TextView title;
        public TextView days;
        public TextView districtNum;
    }

    static class HeaderViewHolder {
        public TextView textDesc;
    }

    static class PoiViewHolder {
        public TextView name;
        public TextView label;
        public TextView introduction;
        public ImageView typeIcon;
        public ImageView displayImage;
    }

    static class MemoViewHolder {
        public TextView memo;
    }

    static class DistanceViewHolder {
        public TextView distance;
        public TextView navigation;
    }
}
