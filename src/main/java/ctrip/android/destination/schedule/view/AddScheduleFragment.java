/*
 * Lets the user pick points of interest to add to a schedule, browsing them one district and one
 * category at a time. The caller passes the districts and the already ordered POIs as arguments.
 * onCreate turns these into selector items and an id map. The two header popups change the
 * selected district or category, and each change restarts paging at page one through loadPois.
 * POIs the user taps in the list, or brings back from search, collect in selectedPois. Back or the
 * back button returns them, newest first and ahead of the ordered ones, under KEY_LIST.
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.destination.business.districtEx.SearchPoiListResponse;
import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.adapter.ScheduleTravelAdapter;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.model.ScheduleSelecterItemModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.business.viewmodel.ResponseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 目的地日程添加页面
 */
public class AddScheduleFragment extends GSBaseFragment {

    /**
     * Argument keys for the district list and the already ordered POI list that go writes and
     * onCreate reads.
     */
    public static String DISTRICTID_LIST = "DISTRICTID_LIST";
    public static String REORDER_LIST = "REORDER_LIST";
    public static String FROM_SCHEDULE_EDIT = "FROM_SCHEDULE_EDIT";
    /**
     * Request code that onActivityResult matches to accept results coming back from the search
     * page.
     */
    public static int SEARCHE_REQUEST_CODE = 310;
    /**
     * Page numbers start at 1, and loadPois treats this value as a fresh first page.
     */
    public static int DEFALUT_INDEX = 1;

    /**
     * Packs both lists into the arguments and opens this fragment in a generic host activity for a
     * result, using ReorderScheduleFragment's request code. onCreate loops over both lists without
     * a null check, so both must be present.
     */
    public static void go(Fragment fromFragment, ArrayList districtList, ArrayList poiList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DISTRICTID_LIST, districtList);
        bundle.putSerializable(REORDER_LIST, poiList);
        GSGenericFragmentActivity.startForResult(fromFragment, ReorderScheduleFragment.REQUEST_CODE, AddScheduleFragment.class, bundle);

    }

    private List<ScheduleSelecterItemModel> districtItems = new ArrayList<>();
    private List<ScheduleSelecterItemModel> sortItems = new ArrayList<>();
    private List<SchedulePoiSummaryUIModel> reorderPois = new ArrayList<>();
    /**
     * Already ordered POIs keyed by globalPoiId, used to flag loaded items as already in the line
     * and handed to search.
     */
    private HashMap<Integer,SchedulePoiSummaryUIModel> poiMap = new HashMap<>();
    /**
     * Selection objects are compared by reference in loadPois, so each new selection must be a
     * distinct item object to make older replies count as stale.
     */
    private ScheduleSelecterItemModel selectedDistrict = new ScheduleSelecterItemModel();
    private ScheduleSelecterItemModel selectedSort = new ScheduleSelecterItemModel();
    private RelativeLayout typeLayout,sortLayout;
    private ListView sortList,addressList;
    private View popLayout;
    private TextView sortText,addressText;
    /**
     * Current 1-based page, bumped on load-more and reset to DEFALUT_INDEX whenever the selection
     * changes or a reload is asked for.
     */
    private int pageIndex = DEFALUT_INDEX;
    private int pageSize = 20;
    private ScheduleTravelAdapter travelAdapter;
    private List<ScheduleTravelViewModel> travelItems = new ArrayList<>();
    /**
     * POIs added on this page in the order they were added, reversed only when the result is
     * built.
     */
    private List<SchedulePoiSummaryUIModel> selectedPois = new ArrayList<>();
    private List<ScheduleTravelViewModel> travelBuffer = new ArrayList<>();
    private FrameLayout4Loading loadingView;
    private ImageView addressArrow,sortArrow;
    /**
     * At most one of these is true at a time, marking which popup list is currently open.
     */
    private boolean addressPopupShown,sortPopupShown;
    private FrameLayout backButton;
    private CtripBottomRefreshListView contentList;
    private TextView searchInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.PageCode = "add_poi";
        // With no arguments nothing is filled, and the selections stay the empty models created
        // with the fields.
        Bundle bundle = getArguments();
        if(bundle!=null){
            ArrayList<ScheduleDistrictSummaryModel> districtModels = (ArrayList<ScheduleDistrictSummaryModel>)bundle.getSerializable(DISTRICTID_LIST);
            reorderPois = (ArrayList<SchedulePoiSummaryUIModel>)bundle.getSerializable(REORDER_LIST);
            //暂存已排序的pois放在map里
            for (SchedulePoiSummaryUIModel poi:reorderPois) {
                // Keyed by globalPoiId so loadPois and search can test membership quickly.
                poiMap.put(poi.globalPoiId,poi);
            }
            for (ScheduleDistrictSummaryModel districtSummary : districtModels) {
                ScheduleSelecterItemModel itemModel = new ScheduleSelecterItemModel();
                itemModel.name = districtSummary.districtName;
                itemModel.id = districtSummary.districtId;
                districtItems.add(itemModel);
            }
            initSortItems();

            // The first district and the first sort become the initial selection and are flagged
            // checked, so the popups tick them.
            if(districtItems.size()>0){
                selectedDistrict = districtItems.get(0);
                selectedDistrict.isChecked = true;
            }
            if(sortItems.size()>0){
                selectedSort = sortItems.get(0);
                selectedSort.isChecked = true;
            }


        }

    }
    /**
     * Builds the result as selectedPois reversed, followed by reorderPois. For example, adding A,
     * B, then C yields C, B, A, then the ordered POIs. Returning false leaves the normal back
     * handling to finish the page.
     */
    @Override
    public boolean onBack() {
        Intent intent = new Intent();
        ArrayList<SchedulePoiSummaryUIModel> poiList = new ArrayList<>();
        Collections.reverse(selectedPois);
        poiList.addAll(selectedPois);
        poiList.addAll(reorderPois);
        intent.putExtra("KEY_LIST", poiList);
        getActivity().setResult(Activity.RESULT_OK, intent);

        return false;
    }

    /**
     * Merges POIs chosen on the search page into selectedPois, converting each returned view model
     * into a summary model.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == SEARCHE_REQUEST_CODE) {
            ArrayList<ScheduleTravelViewModel> resultList = (ArrayList<ScheduleTravelViewModel>) data.getExtras().getSerializable("KEY_LIST");
            List<SchedulePoiSummaryUIModel> poiSummaryUIModelList = new ArrayList<>();
            for (ScheduleTravelViewModel travelModel : resultList) {
                boolean chosen = false;
                for (SchedulePoiSummaryUIModel selected : selectedPois) {
                    // Scans every entry already in selectedPois; a match on globalPoiId means the
                    // search result was already added here.
                    chosen |= selected.globalPoiId == travelModel.globalPoiId;
                }
                if (chosen) continue;
                SchedulePoiSummaryUIModel poiSummaryUIModel = new SchedulePoiSummaryUIModel();
                poiSummaryUIModel.poiName = travelModel.name;
                poiSummaryUIModel.globalPoiId = travelModel.globalPoiId;
                poiSummaryUIModelList.add(poiSummaryUIModel);
            }
            // A POI already chosen here is skipped, so one chosen both here and in search is
            // returned once.
            selectedPois.addAll(poiSummaryUIModelList);
        }
    }


    /**
     * Inflates the page, wires the popups, search, back, reload and load-more handlers, adds the
     * list header and starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentVew = inflater.inflate(R.layout.schedule_add_fragment, null);
        typeLayout = (RelativeLayout)contentVew.findViewById(R.id.mLayoutType);
        sortLayout = (RelativeLayout)contentVew.findViewById(R.id.mLayoutSort);
        sortList = (ListView)contentVew.findViewById(R.id.sort_lv);
        addressList = (ListView)contentVew.findViewById(R.id.address_lv);
        popLayout = contentVew.findViewById(R.id.schedule_pop_layout);
        contentList = (CtripBottomRefreshListView) contentVew.findViewById(R.id.schedule_content_lv);
        loadingView = (FrameLayout4Loading)contentVew.findViewById(R.id.frameLayout4Loading);
        searchInput = (TextView)contentVew.findViewById(R.id.search_input);
        backButton = (FrameLayout) contentVew.findViewById(R.id.back_ft);

        addressArrow = (ImageView)contentVew.findViewById(R.id.iv_right_address);
        sortArrow = (ImageView)contentVew.findViewById(R.id.iv_right_sort);
        addressText = (TextView)contentVew.findViewById(R.id.schedule_address_tv);
        sortText = (TextView)contentVew.findViewById(R.id.schedule_sort_tv);
        // The header label shows the first district, which matches the default selected in
        // onCreate.
        if(districtItems.size()>0){
            addressText.setText(districtItems.get(0).name);
        }

        // Tapping the district header toggles its popup. Opening it marks the sort popup closed,
        // shows only the address list and highlights the district arrow and text.
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    if(addressPopupShown){
                        //关闭
                        popLayout.setVisibility(View.GONE);
                        resetPopups();

                    }else{
                        //打开
                        addressPopupShown = true;
                        sortPopupShown = false;
                        popLayout.setVisibility(View.VISIBLE);
                        addressList.setVisibility(View.VISIBLE);
                        sortList.setVisibility(View.GONE);
                        addressArrow.setImageResource(R.drawable.schedule_icon_arrow_green);
                        addressText.setTextColor(getActivity().getResources().getColor(R.color.schedule_btn_bg));
                        sortArrow.setImageResource(R.drawable.schedule_icon_arrow_down);
                        sortText.setTextColor(getActivity().getResources().getColor(R.color.schedule_color_666666));

                        // A fresh adapter on each opening renders the current isChecked flags of
                        // the shared item objects.
                        PopupListAdapter adapter = new PopupListAdapter(districtItems);
                        addressList.setAdapter(adapter);
                    }
                }
            }
        });
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    if(sortPopupShown) {
                        //关闭
                        popLayout.setVisibility(View.GONE);
                        resetPopups();
                    }else{
                        //打开
                        sortPopupShown = true;
                        addressPopupShown = false;
                        popLayout.setVisibility(View.VISIBLE);
                        sortList.setVisibility(View.VISIBLE);
                        addressList.setVisibility(View.GONE);
                        sortArrow.setImageResource(R.drawable.schedule_icon_arrow_green);
                        sortText.setTextColor(getActivity().getResources().getColor(R.color.schedule_btn_bg));
                        addressArrow.setImageResource(R.drawable.schedule_icon_arrow_down);
                        addressText.setTextColor(getActivity().getResources().getColor(R.color.schedule_color_666666));

                        PopupListAdapter adapter = new PopupListAdapter(sortItems);
                        sortList.setAdapter(adapter);
                    }
                }
            }
        });

        // Choosing a district closes the popup and resets both headers' styling. It then restarts
        // paging for the new district with the current sort.
        addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addressList.setVisibility(View.GONE);
                popLayout.setVisibility(View.GONE);
                sortPopupShown = false;
                addressPopupShown = false;

                addressArrow.setImageResource(R.drawable.schedule_icon_arrow_down);
                sortArrow.setImageResource(R.drawable.schedule_icon_arrow_down);
                addressText.setTextColor(getActivity().getResources().getColor(R.color.schedule_color_666666));
                sortText.setTextColor(getActivity().getResources().getColor(R.color.schedule_color_666666));

                // getItemAtPosition returns the item object itself, so the new selectedDistrict is
                // the same instance whose isChecked is updated below.
                ScheduleSelecterItemModel selected = (ScheduleSelecterItemModel) parent.getItemAtPosition(position);
                if (selected != null) {
                    selectedDistrict = selected;
                    pageIndex = DEFALUT_INDEX;
                    addressText.setText(selected.name);
                    // A new adapter over the same travelItems list is attached before loading.
                    // Because pageIndex is back at 1, the reply clears the old rows.
                    travelAdapter = new ScheduleTravelAdapter<>(getActivity(), travelItems,callback);
                    contentList.setAdapter(travelAdapter);
                    loadPois(selectedDistrict, selectedSort);

                    // Only the item whose id matches the new selection stays checked, so the popup
                    // ticks one district.
                    for (ScheduleSelecterItemModel itemModel : districtItems) {
                        if(selectedDistrict.id == itemModel.id){
                            itemModel.isChecked = true;
                        }else{
                            itemModel.isChecked = false;
                        }
                    }
                }
            }
        });

        searchInput.setText("搜索景点、餐馆、购物");
        // Opens search with the current district id, the ordered-POI map and the current sort id.
        // Chosen results return through onActivityResult.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_top_search");
                Bundle bundle = new Bundle();
                bundle.putInt("ADD_SCHEDULE_PARAMETER",selectedDistrict.id);
                bundle.putSerializable("MODEL_MAP", poiMap);
                bundle.putSerializable("POI_TYPE", selectedSort.id);
                ScheduleSearchFragment.go(AddScheduleFragment.this, bundle);
            }
        });

        // Choosing a category mirrors the district handler: it closes the popup, records a trace
        // event for the type, restarts paging and moves the check mark.
        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addressList.setVisibility(View.GONE);
                popLayout.setVisibility(View.GONE);
                addressArrow.setImageResource(R.drawable.schedule_icon_arrow_down);
                sortArrow.setImageResource(R.drawable.schedule_icon_arrow_down);
                sortPopupShown = false;
                addressPopupShown = false;
                addressText.setTextColor(getActivity().getResources().getColor(R.color.schedule_color_666666));
                sortText.setTextColor(getActivity().getResources().getColor(R.color.schedule_color_666666));

                ScheduleSelecterItemModel selected = (ScheduleSelecterItemModel) parent.getItemAtPosition(position);
                if(selected != null){
                    pageIndex = DEFALUT_INDEX;
                    selectedSort = selected;
                    sortText.setText(selected.name);
                    // The cases match the ids assigned in initSortItems: 0, 1 and 3. Any other id
                    // writes no trace.
                    switch (selectedSort.id){
                        case 0://景点
                            TraceUtil.write("c_sight_poi");
                            break;
                        case 1://购物
                            TraceUtil.write("c_shop_poi");
                            break;
                        case 3://餐馆
                            TraceUtil.write("c_restaurant_poi");
                            break;
                    }
                    travelAdapter = new ScheduleTravelAdapter<>(getActivity(), travelItems,callback);
                    contentList.setAdapter(travelAdapter);
                    loadPois(selectedDistrict,selectedSort);

                    for (ScheduleSelecterItemModel itemModel:sortItems) {
                        if(selectedSort.id==itemModel.id){
                            itemModel.isChecked = true;
                        }else{
                            itemModel.isChecked = false;
                        }
                    }
                }
            }
        });
        // Builds the same result as onBack, then closes the host activity directly.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_back");
                Intent intent = new Intent();
                ArrayList<SchedulePoiSummaryUIModel> poiList = new ArrayList<>();
                Collections.reverse(selectedPois);
                poiList.addAll(selectedPois);
                poiList.addAll(reorderPois);
                intent.putExtra("KEY_LIST", poiList);
                getActivity().setResult(Activity.RESULT_OK, intent);
                finishCurrentActivity();
            }
        });
        // Tapping the dimmed area outside the lists closes whichever popup is open.
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popLayout.setVisibility(View.GONE);
                resetPopups();
            }
        });
        // Retry from the error view reloads the first page of the current selection.
        loadingView.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = DEFALUT_INDEX;
                loadPois(selectedDistrict,selectedSort);
            }
        });
        // Each load-more request asks for the next page. With 45 results at 20 per page, pages 1,
        // 2 and 3 hold 20, 40 and 45 items in total.
        contentList.setOnLoadMoreListener(new CtripBottomRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex ++;
                loadPois(selectedDistrict,selectedSort);
            }
        });
        contentList.setPromptText("没有更多结果了");
        contentList.setLoadingText("加载中...");
        // The header row is inflated with the application context, not the activity.
        View headerView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.schedule_list_head_view,null);
        contentList.addHeaderView(headerView);
        // Initial load uses the defaults chosen in onCreate, before any popup is touched.
        loadPois(selectedDistrict, selectedSort);



        return contentVew;
    }

    /**
     * The list adapter calls this when a row's add action is used. Each call appends to
     * selectedPois, so the return order is the reverse of tap order.
     */
    public ScheduleTravelAdapter.TravelAddCallback callback = new ScheduleTravelAdapter.TravelAddCallback(){

        @Override
        public void onPoiAdded(ScheduleTravelViewModel model) {
            SchedulePoiSummaryUIModel poiSummaryUIModel = new SchedulePoiSummaryUIModel();
            poiSummaryUIModel.globalPoiId = model.globalPoiId;
            poiSummaryUIModel.poiName = model.name;
            selectedPois.add(poiSummaryUIModel);
        }
    };

    /**
     * Restores both headers to their unhighlighted arrows and colours and marks both popups
     * closed. It does not hide popLayout, so callers do that first.
     */
    private void resetPopups() {
        addressArrow.setImageResource(R.drawable.schedule_icon_arrow_down);
        sortArrow.setImageResource(R.drawable.schedule_icon_arrow_down);
        addressText.setTextColor(getActivity().getResources().getColor(R.color.schedule_color_666666));
        sortText.setTextColor(getActivity().getResources().getColor(R.color.schedule_color_666666));
        sortPopupShown = false;
        addressPopupShown = false;
    }


    /**
     * 加载景点列表
     * @param district 所选城市
     * @param sort 所选类型
     */
    private void loadPois(final ScheduleSelecterItemModel district,final ScheduleSelecterItemModel sort){
        // Requests one page of POIs for the given district and sort. The loading overlay covers
        // only page 1 so load-more keeps the list visible. The final parameters are captured so a
        // reply can be checked against the current selection.
        if(pageIndex == DEFALUT_INDEX) {
            loadingView.showLoadingView();
        }
                ModuleManager.getScheduleSender().getPoiSearchList(new DataEvent<SearchPoiListResponse>(){
                    @Override
                    public void onSuccess(Object param) {
                        handleResponse((SearchPoiListResponse)param);
                    }

                    // Turns a page reply into rows appended to travelItems, then updates the
                    // footer state from the total count.
                    public void handleResponse(SearchPoiListResponse response) {
                        // A reply for a district or sort that is no longer selected is dropped.
                        if (district != selectedDistrict || sort != selectedSort) return;
                        loadingView.hideLoadingView();
                        // A null reply keeps the rows already shown and only ends the footer's
                        // loading state.
                        if(response==null){
                            contentList.resetAll();
                            contentList.onLoadMoreComplete();
                            return;
                        }
                        // The first load runs before any selection handler has created an adapter,
                        // so one is made here on demand.
                        if(travelAdapter==null){
                            travelAdapter = new ScheduleTravelAdapter<>(getActivity(), travelItems,callback);
                            contentList.setAdapter(travelAdapter);
                        }
                        // An empty first page clears the list and shows the no-data view. An empty
                        // later page falls through and appends nothing.
                        if (response.totalCount == 0 && pageIndex==DEFALUT_INDEX) {
                            travelItems.clear();
                            travelAdapter.notifyDataSetChanged();
                            loadingView.showNoDataView();
                            return;
                        }

                        // On page 1 the previous selection's rows are dropped before the new rows
                        // are appended.
                        if(!travelAdapter.isEmpty()&&pageIndex==DEFALUT_INDEX){//防止动态加载数据显示多余数据
                            travelAdapter.clear();
                            travelItems.clear();
                        }
                        for (SearchPoiListItemModel poi : response.poiList) {
                            ScheduleTravelViewModel travelModel = new ScheduleTravelViewModel();
                            travelModel.globalPoiId =  poi.globalPoiId;
                            travelModel.districtId = poi.districtId;
                            travelModel.name = poi.name;
                            travelModel.commentCount = poi.commentCount;
                            travelModel.commentScore = poi.commentScore;
                            travelModel.districtName = poi.districtName;
                            travelModel.imageUrl = poi.imageUrl;
                            travelModel.resourceType = poi.resourceType;
                            travelItems.add(travelModel);
                        }
                        // Re-scans every accumulated row, not only the new ones, marking those
                        // already in the caller's ordered list.
                        for (ScheduleTravelViewModel travelModel:travelItems) {
                            if(poiMap.containsKey(travelModel.globalPoiId)){
                                travelModel.isInLine = true;
                            }
                        }
                        // Compares the server total with the rows held so far. For example, 45
                        // total after 40 rows keeps load-more on, and after 45 rows marks
                        // everything loaded.
                        if(response.totalCount<=travelItems.size()) {
                            contentList.onAllLoaded();
                        }else{
                            contentList.resetAll();
                            contentList.onLoadMoreComplete();
                        }
                        travelAdapter.notifyDataSetChanged();
                    }

                    // Failures for an outdated selection are ignored. Otherwise the footer is
                    // reset and the error view is shown with the response.
                    @Override
                    public void onFail(int state, ResponseModel response) {
                        if (district != selectedDistrict || sort != selectedSort) return;
                        contentList.resetAll();
                        contentList.onLoadMoreComplete();
                        loadingView.showExceptionView(response);

                    }
                },"", pageIndex, pageSize, sort.id, district.id, 0);
    }
    /**
     * Only delegates to the superclass; all view wiring happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    /**
     * 初始化排序数据
     */
    private void initSortItems(){
        // Builds the three category choices in display order. Their ids are what loadPois sends as
        // sort.id and what search receives as POI_TYPE.
        ScheduleSelecterItemModel sortModel_Sight = new ScheduleSelecterItemModel();
        sortModel_Sight.id = 0;
        sortModel_Sight.name = "景点";
        ScheduleSelecterItemModel sortModel_Shop = new ScheduleSelecterItemModel();
        sortModel_Shop.id = 1;
        sortModel_Shop.name = "购物";
        ScheduleSelecterItemModel sortModel_Restaur = new ScheduleSelecterItemModel();
        sortModel_Restaur.id = 3;
        sortModel_Restaur.name = "餐馆";
        sortItems.add(sortModel_Sight);
        sortItems.add(sortModel_Shop);
        sortItems.add(sortModel_Restaur);
    }


    /**
     * Row view references cached in the row's tag so recycled rows skip findViewById.
     */
    private class ItemViewHolder {
        TextView nameText;
        ImageView checkIcon;
        View itemView;
    }

    /**
     * Renders a list of ScheduleSelecterItemModel as name rows with a check icon. The raw list is
     * held by reference, so isChecked changes made by the click handlers show on the next redraw.
     */
    private class PopupListAdapter extends BaseAdapter {
        List items;
        PopupListAdapter(List list){
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; the click handlers read the item through getItemAtPosition
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder itemViewHolder;

            // A null convertView means a new row, which is inflated and tagged. Otherwise the
            // cached holder is reused.
            if(convertView==null){
                itemViewHolder = new ItemViewHolder();
                convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.schedule_list_pop_item,null);
                itemViewHolder.nameText = (TextView)convertView.findViewById(R.id.schedule_item_name);
                itemViewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.schedule_item_iv);
                itemViewHolder.itemView = convertView;
                convertView.setTag(itemViewHolder);
            }else{
                itemViewHolder = (ItemViewHolder)convertView.getTag();
            }
            ScheduleSelecterItemModel itemModel = (ScheduleSelecterItemModel) items.get(position);
            itemViewHolder.nameText.setText(itemModel.name);
            // The icon is set explicitly in both branches so a recycled row never keeps a stale
            // tick.
            if(itemModel.isChecked){
                itemViewHolder.checkIcon.setVisibility(View.VISIBLE);
            }else{
                itemViewHolder.checkIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


}
