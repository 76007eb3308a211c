/*
 * Lets the user narrow a trip search by interest tags and trip length for the cities passed in
 * through the arguments. Tags arrive page by page from the schedule sender into a grid, and the
 * grid's footer button asks for the next page. The first page is prefixed with a local "不限" tag
 * that stands for no tag filter. Each tap flips a tag's isSelected flag and keeps selectedTags in
 * step, and the adapter paints cells from that flag. The search button turns the cities, the seek
 * bar day index and the selected tag names into a hybrid page URL.
 */
package ctrip.android.destination.schedule.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.destination.business.districtEx.GetScheduleTagsResponse;
import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.util.CityDataLoader;
import ctrip.android.destination.schedule.widget.GridViewWithHeaderAndFooter;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.common.CompatArrayAdapter;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.external.GSH5Util;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.android.destination.view.widget.SelectSeekBar;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.viewmodel.ResponseModel;

import java.util.ArrayList;

public class CityChoosePoiTagFragment extends GSBaseFragment implements View.OnClickListener {
    private GridViewWithHeaderAndFooter tagGridView;
    /**
     * Cities from the "KEY_LIST" argument; this and cityIds stay null if the fragment is created
     * without arguments.
     */
    private ArrayList<ScheduleCityInfoModel> cityList;
    private String cityIds;
    private TagAdapter tagAdapter;
    private View footerView;
    private ProgressBar footerProgressBar;
    private FrameLayout4Loading loadingView;
    /**
     * Tags currently chosen, in tap order; their names fill the interest parameter of the search
     * URL. Each member also has isSelected set, and that flag is what the grid draws.
     */
    private ArrayList<CommonTagInfoModel> selectedTags = new ArrayList<CommonTagInfoModel>();
    /**
     * Position reported by the day seek bar; dayToValue turns it into the URL day value.
     */
    private int selectedDayIndex = 0;
    private TextView dayTextView;
    /**
     * Highest page requested so far; it is stepped back by one when a later page fails.
     */
    private int page = 1;
    /**
     * offset and pageSize form the window sent with the next tag request; loadTags advances them
     * and onFail rewinds them.
     */
    private int offset;
    private int pageSize;

    /**
     * Packs the list under "KEY_LIST", the key onCreate reads back, and opens this fragment in the
     * generic host activity.
     */
    public static void go(FragmentActivity activity, ArrayList<ScheduleCityInfoModel> cityList) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_LIST", cityList);
        GSGenericFragmentActivity.start(activity, CityChoosePoiTagFragment.class,
                args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "plantravel_day";
        Bundle args = getArguments();
        if (args != null) {
            cityList = (ArrayList<ScheduleCityInfoModel>) args
                    .getSerializable("KEY_LIST");
            // cityIds is computed once here and reused by every tag request.
            cityIds = CityDataLoader.joinCityIds(cityList);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.schedule_city_choose_poi_tag_layout,
                null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.schedule_search_btn).setOnClickListener(this);
        view.findViewById(R.id.schedule_back_btn).setOnClickListener(this);
        loadingView = (FrameLayout4Loading) view.findViewById(R.id.poiTag_loading_view);
        // The refresh control is only offered by the page-one failure view, so a retry restarts at
        // page one.
        loadingView.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                loadTags(page);
            }
        });
        tagGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.poiTag_gridView);
        dayTextView = (TextView) view.findViewById(R.id.dayChooseTv);
        SelectSeekBar dayChooseSeekBar = (SelectSeekBar) view.findViewById(R.id.schedule_day_ssb);
        dayChooseSeekBar.setCallBack(new SelectSeekBar.SelectCallBack() {

            @Override
            public void selected(int index, ArrayList<String> data) {
                // The seek bar passes its label list; the chosen label plus "天" is shown, while
                // only the index is kept for the search.
                selectedDayIndex = index;
                dayTextView.setText(data.get(index) + "天");
            }
        });
        // The footer carries the load-more button, which is routed to this fragment's onClick.
        addFooter(tagGridView);
        tagAdapter = new TagAdapter(getActivity());
        tagGridView.setAdapter(tagAdapter);
        tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CommonTagInfoModel selectedTag = (CommonTagInfoModel) parent
                        .getItemAtPosition(position);
                // Only non-null items are passed on, so a tap that yields no tag model does
                // nothing.
                if (selectedTag != null) {
                    selectTag(position, selectedTag);
                }
            }
        });
        // The first load uses the full-screen loading view rather than the footer spinner.
        loadTags(page);
    }

    @Override
    public void onClick(View v) {
        // A click that follows another too quickly is ignored, so a double tap can't open the
        // search twice or request two pages.
        if(CheckDoubleClick.isFastDoubleClick()){
            return;
        }

        if (R.id.schedule_search_btn == v.getId()) {
            TraceUtil.write("c_search");
            // The pipe-joined city ids and the tag names are URL-encoded because they go into
            // query parameters; the day is one of the digit strings from dayToValue.
            GSH5Util.goByHybirdUrl(
                    getActivity(),
                    "",
                    "destination/journey/index.html#journeys/searchlist.html?districtId=%s&day=%s&interest=%s",
                    Uri.encode(CityDataLoader.joinCityIdsWithPipe(cityList)),
                    dayToValue(selectedDayIndex),
                    Uri.encode(CityDataLoader.joinTagNames(selectedTags)));
        } else if (R.id.schedule_back_btn == v.getId()) {
            finishCurrentActivity();
        } else if (R.id.more_option_btn == v.getId()) {
            // With tags on screen the next page is requested; with an empty grid the current page
            // is asked for again instead of skipping ahead.
            if (tagAdapter.getCount() > 0) {
                page++;
                loadTags(page);
            } else {
                loadTags(page);
            }
        }
    }

    private void addFooter(GridViewWithHeaderAndFooter view) {
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.schedule_city_choose_poi_tags_footer_layout, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.loading_processBar);
        TextView loadMore = (TextView) footerView.findViewById(R.id.more_option_btn);
        loadMore.setOnClickListener(this);
        view.addFooterView(footerView);
    }

    /**
     * Position 0 is the "不限" cell that addDefaultTag puts first. Tapping it clears every other
     * choice and selects it alone. Tapping any other tag deselects "不限" and toggles that tag; if
     * this leaves nothing chosen, "不限" is selected again. Example: with only "A" chosen, tapping
     * "A" removes it, the list is empty, and "不限" is re-added.
     */
    private void selectTag(int position, CommonTagInfoModel tag) {
        if (position == 0) {
            clearSelection(selectedTags);
            tag.isSelected = true;
            selectedTags.add(tag);
            tagAdapter.notifyDataSetChanged();
        } else {
            final CommonTagInfoModel defaultTag = tagAdapter.getItem(0);
            defaultTag.isSelected = false;
            if (selectedTags.contains(defaultTag)) {
                selectedTags.remove(defaultTag);
            }
            if (tag.isSelected) {
                tag.isSelected = false;
                selectedTags.remove(tag);
            } else {
                tag.isSelected = true;
                selectedTags.add(tag);
            }
            if (selectedTags.isEmpty()) {
                selectedTags.clear();
                defaultTag.isSelected = true;
                selectedTags.add(defaultTag);
            }
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The flags are reset before the list is cleared because the grid reads isSelected from the
     * models, not from this list. The one caller passes the selectedTags field.
     */
    private void clearSelection(ArrayList<CommonTagInfoModel> selectedTags) {
        for (CommonTagInfoModel tag : selectedTags) {
            tag.isSelected = false;
        }
        selectedTags.clear();
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Page one asks for 11 tags so that, with "不限" added, it fills 12 cells. Each later page asks
     * for 12, starting after everything fetched so far. Example: page 1 uses offset 0 and size 11,
     * page 2 offset 11 and size 12, page 3 offset 23 and size 12.
     */
    private void loadTags(final int pageIndex) {
        if (pageIndex == 1) {
            // the first page leaves one cell for the default "不限" tag
            offset = 0;
            pageSize = 11;
            loadingView.showLoadingView();
        } else {
            // The old pageSize is added before it is replaced, so the offset skips exactly what
            // the previous request asked for.
            offset = offset + pageSize;
            pageSize = 12;
            footerProgressBar.setVisibility(View.VISIBLE);
        }

        // pageIndex is captured, so each callback knows which page it answers even if page has
        // moved on.
        final DataEvent<GetScheduleTagsResponse> dataEvent = new DataEvent<GetScheduleTagsResponse>() {
            @Override
            public void onSuccess(Object data) {
                handleTags((GetScheduleTagsResponse) data);
            }

            @Override
            public void onFail(int errorCode, ResponseModel response) {
                // Only page 1 replaces the screen with the failure view; later pages keep the tags
                // already shown, toast, and step back so the next tap asks for the failed page again.
                if (pageIndex == 1) {
                    loadingView.doShowDIYView(98,
                            R.layout.schedule_loading_fail_layout, "网络不给力，请再试试吧", true,
                            FrameLayout4Loading.Emoji.MU);
                } else {
                    page = pageIndex - 1;
                    // The rewind restores the window of the previous page: pageSize goes back to
                    // 11 when that page was page 1, otherwise 12, and offset drops by it. Example:
                    // a failed page 3 had offset 23, so pageSize 12 gives offset 11, and the next
                    // tap advances it to 23 again.
                    pageSize = pageIndex == 2 ? 11 : 12;
                    offset = offset - pageSize;
                    footerProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getActivity(), "网络不给力，请再试试吧",
                            Toast.LENGTH_SHORT).show();
                }
            }

            void handleTags(GetScheduleTagsResponse response) {
                loadingView.hideAllMask();
                footerProgressBar.setVisibility(View.INVISIBLE);
                // An empty first page still gets "不限", so the grid is never blank, and the footer
                // is hidden because there is nothing more to load.
                if (pageIndex == 1 && response.tagList.isEmpty()) {
                    addDefaultTag(response);
                    tagAdapter.notifyDataSetChanged();
                    footerView.setVisibility(View.INVISIBLE);
                } else {
                    if (pageIndex == 1) {
                        addDefaultTag(response);
                    } else {
                        // A later page shorter than 12 is taken as the last one and hides the
                        // load-more footer; its tags are appended either way.
                        if (response.tagList.size() < 12) {
                            footerView.setVisibility(View.INVISIBLE);
                            tagAdapter.addAll(response.tagList);
                        } else {
                            tagAdapter.addAll(response.tagList);
                        }
                    }
                    tagAdapter.notifyDataSetChanged();
                }
            }
        };
        ModuleManager.getScheduleSender().getScheduleTags(dataEvent, cityIds,
                offset, pageSize);
    }

    /**
     * Builds a new list with a fresh "不限" model already marked selected, appends the response
     * tags, and adds them all to the adapter. It is only called for page one, which keeps "不限" at
     * position 0 where selectTag expects it.
     */
    private void addDefaultTag(GetScheduleTagsResponse response) {
        ArrayList<CommonTagInfoModel> tagList = new ArrayList<CommonTagInfoModel>();
        CommonTagInfoModel defaultTag = new CommonTagInfoModel();
        defaultTag.isSelected = true;
        defaultTag.tagName = "不限";
        tagList.add(defaultTag);
        if (!response.tagList.isEmpty()) {
            for (CommonTagInfoModel tag : response.tagList) {
                tagList.add(tag);
            }
        }
        tagAdapter.addAll(tagList);
    }

    private class TagAdapter extends CompatArrayAdapter<CommonTagInfoModel> {

        public TagAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Rows are reused through the holder. Background and text colour are set on every call
         * because a recycled row may carry the other state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonTagInfoModel model = getItem(position);
            TagViewHolder holder;
            if (null == convertView) {
                holder = new TagViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.schedule_city_choose_city_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.schedule_city_name);
                convertView.setTag(holder);
            } else {
                holder = (TagViewHolder) convertView.getTag();
            }
            holder.nameView.setText(model.tagName);

            if (model.isSelected) {
                convertView
                        .setBackgroundResource(R.drawable.schedule_city_choose_item_bg_pressed);
                holder.nameView.setTextColor(Color.parseColor("#009ee1"));
            } else {
                convertView
                        .setBackgroundResource(R.drawable.schedule_city_choose_item_bg);
                holder.nameView.setTextColor(Color.parseColor("#444444"));
            }

            return convertView;
        }

        public class TagViewHolder {
            TextView nameView;
        }
    }

    // maps the seek bar position to the day count sent in the search url
    private String dayToValue(int dayIndex) {
        String dayValue = "0";
        // Positions 0 to 5 map to the same number, 6 to "7", 7 to "9" and 8 to "10", and any other
        // index falls back to "0". Example: index 6 sends day=7.
        switch (dayIndex) {
            case 0:
                dayValue = "0";
                break;
            case 1:
                dayValue = "1";
                break;
            case 2:
                dayValue = "2";
                break;
            case 3:
                dayValue = "3";
                break;
            case 4:
                dayValue = "4";
                break;
            case 5:
                dayValue = "5";
                break;
            case 6:
                dayValue = "7";
                break;
            case 7:
                dayValue = "9";
                break;
            case 8:
                dayValue = "10";
                break;
            default:
                dayValue = "0";
                break;

        }
        return dayValue;
    }
}
