/*
 * Lets the user pick places to add to a travel plan. A district tab and a place-type tab decide
 * which list is fetched, and the picks go back to the calling screen. Arguments from
 * goFromScheduleEdit seed the district choices and the ids already in the plan. onCreateView then
 * either searches a type named in the arguments or first asks for places from the user's orders.
 * Both fetch paths share poiList, pageIndex and the current adapter, and the user-order path can
 * add or drop a leading order entry in the type list. Items added through the adapter callback or
 * the search screen collect in addedPois, which the back button and onBack return under KEY_LIST.
 */
package ctrip.android.destination.schedule.view.addpoi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.android.destination.business.districtEx.SearchPoiListResponse;
import ctrip.android.destination.business.districtEx.TravelPlanGetPoisFromUserOrderResponse;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.business.districtEx.model.ScheduleDistrictSummaryModel;
import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.model.ScheduleSelectItemModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.schedule.view.editplan.mock.MockDataProvider;
import ctrip.android.destination.schedule.view.editplan.mock.MockDataSwitch;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.cityselect.GSCitySelectFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.base.core.util.CheckDoubleClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PlanAddScheduleFragment extends GSBaseFragment {
    /**
     * Argument key for the serialized list of district summaries that seed the district dropdown.
     */
    public static String DISTRICTID_LIST = "DISTRICTID_LIST";
    /**
     * Argument key for the place summaries already in the plan; their globalPoiId values mark list
     * rows as already in the plan.
     */
    public static String REORDER_LIST = "REORDER_LIST";
    /**
     * Key under which districtMap is handed to the search screen.
     */
    public static String DISTRICT_LIST_MAP = "DISTRICT_LIST_MAP";
    private Activity activity;
    private TextView secondLabel;
    /**
     * Which dropdown is open. The tab handlers set at most one of these two flags to true, and
     * every close path clears both.
     */
    private boolean firstTabExpanded;
    private boolean secondTabExpanded;
    private ImageView firstArrow;
    private ListView firstList;
    private ImageView secondArrow;
    private ListView secondList;
    private CtripBottomRefreshListView poiListView;
    /**
     * Choices for the district dropdown, in display order. onCreate appends the other entry last,
     * search results append new districts, and city selection puts new ones at the front.
     */
    private LinkedList<ScheduleSelectItemModel> districtItems = new LinkedList<>();
    /**
     * Place-type choices. When the user has orders for the district, the entry from
     * AddPoiHelper.orderPoiType sits at the front; an empty order lookup removes a leading entry
     * with poiType -1.
     */
    private LinkedList<ScheduleSelectItemModel> poiTypeItems = new LinkedList<>();
    private ScheduleSelectAdapter leftAdapter;
    private ScheduleSelectAdapter rightAdapter;
    private PoiAddAdapter poiAdapter;
    private FrameLayout4Loading loadingLayout;
    private TextView searchButton;
    /**
     * The checked place type. It stays null until the type name from the arguments or a user-order
     * reply sets it.
     */
    private ScheduleSelectItemModel selectedPoiItem;
    /**
     * Places already in the plan or picked through search, keyed by globalPoiId; rows whose id is
     * here get isInLine set.
     */
    private HashMap<Integer, SchedulePoiSummaryUIModel> selectedPoiMap = new HashMap<>();
    /**
     * The district entries keyed by districtId, so a district returned by search or city select is
     * listed only once; -1 is the other entry.
     */
    private HashMap<Integer, ScheduleSelectItemModel> districtMap = new HashMap<>();
    /**
     * Places added on this screen, returned to the caller as KEY_LIST.
     */
    private List<ScheduleTravelViewModel> addedPois = new ArrayList<>();
    /**
     * Starts as an empty placeholder so its name and id can be read when no district list came in
     * the arguments.
     */
    private ScheduleSelectItemModel selectedDistrict = new ScheduleSelectItemModel();
    private View backButton;
    private RelativeLayout firstTab;
    private TextView firstLabel;
    private RelativeLayout secondTab;
    private View dropdownContainer;
    private View noResultView;
    /**
     * Request code that onActivityResult treats as a search-screen result; any other code with OK
     * extras is handled as a city-select result.
     */
    public static int SEARCHE_REQUEST_CODE = 320;
    private String locationType;
    /**
     * First page number. pageIndex equal to this means a fresh list rather than a further page.
     */
    public static int DEFALUT_INDEX = 1;
    public static final String otherDestination = "其他目的地";
    private int pageIndex = DEFALUT_INDEX;
    private int pageSize = 20;
    /**
     * Rows shown by poiAdapter. Every adapter built here gets this same list, so clearing it
     * empties whichever adapter is current.
     */
    private List<ScheduleTravelViewModel> poiList = new ArrayList<>();

    /**
     * Opens this fragment in a generic host activity for a result with request code 1. It packs
     * the district summaries, the places already planned and the type name that onCreate reads
     * back as the location; an empty or null name makes the screen start with the user-order
     * lookup.
     */
    public static void goFromScheduleEdit(Fragment fragment, ArrayList districtList,
                                          ArrayList poiList, String typeName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DISTRICTID_LIST, districtList);
        bundle.putSerializable(REORDER_LIST, poiList);
        bundle.putString("location", typeName);
        GSGenericFragmentActivity.startForResult(fragment, 1, PlanAddScheduleFragment.class, bundle);
    }

    /**
     * Keeps the host context cast to Activity; the field is later used for results, resources and
     * adapters, and the cast fails if the host is not an Activity.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Turns the arguments into dropdown state. Each district summary becomes a select item in both
     * districtItems and districtMap. The other entry with id -1 then goes last, and the first item
     * becomes the checked district; with an empty district list, that first item is the other
     * entry itself. Planned places are indexed by globalPoiId, and a repeated id keeps the later
     * summary.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceUtil.changePageCode("add_day_journey");

        Bundle bundle = getArguments();
        if (bundle != null) {
            locationType = bundle.getString("location");
            ArrayList districts = (ArrayList) bundle.getSerializable(DISTRICTID_LIST);
            List pois = (ArrayList) bundle.getSerializable(REORDER_LIST);
            if (districts != null) {
                for (ScheduleDistrictSummaryModel sm : (ArrayList<ScheduleDistrictSummaryModel>) districts) {
                    ScheduleSelectItemModel item = new ScheduleSelectItemModel();
                    item.name = sm.districtName;
                    item.districtId = sm.districtId;
                    districtItems.add(item);
                    districtMap.put(item.districtId, item);
                }
                ScheduleSelectItemModel other = new ScheduleSelectItemModel();
                other.name = otherDestination;
                other.districtId = -1;
                districtItems.add(other);
                districtMap.put(other.districtId, other);
                selectedDistrict = districtItems.get(0);
                selectedDistrict.isChecked = true;
            }
            if (pois != null) {
                for (SchedulePoiSummaryUIModel sm : (List<SchedulePoiSummaryUIModel>) pois) {
                    selectedPoiMap.put(sm.globalPoiId, sm);
                }
            }
        }
    }

    /**
     * Records addedPois as an OK result on the host activity each time back is pressed, so even an
     * empty list reaches the caller.
     */
    public boolean onBack() {
        Intent intent = new Intent();
        intent.putExtra("KEY_LIST", (ArrayList) addedPois);
        activity.setResult(Activity.RESULT_OK, intent);
        return false;
    }

    /**
     * Binds the views, shows the checked district name, adds a header row and the shared-list
     * adapter, then starts the first load. That load is a type search when the arguments named a
     * type, and the user-order lookup otherwise. The adapter is built only once, so a recreated
     * view reuses it over the same poiList. Listeners are bound only after the first request has
     * been sent.
     */
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.destination_fragment_plan_add_schedule, null);
        firstTab = (RelativeLayout) view.findViewById(R.id.first_label_layout);
        secondTab = (RelativeLayout) view.findViewById(R.id.second_label_layout);
        secondList = (ListView) view.findViewById(R.id.second_list);
        firstList = (ListView) view.findViewById(R.id.first_list);
        dropdownContainer = view.findViewById(R.id.drop_down_container);
        poiListView = (CtripBottomRefreshListView) view.findViewById(R.id.trip_scene_listview);
        loadingLayout = (FrameLayout4Loading) view.findViewById(R.id.loading_layout);
        searchButton = (TextView) view.findViewById(R.id.trip_scene_search);
        backButton = view.findViewById(R.id.back_button);
        firstArrow = (ImageView) view.findViewById(R.id.first_arrow);
        secondArrow = (ImageView) view.findViewById(R.id.second_arrow);
        firstLabel = (TextView) view.findViewById(R.id.first_label);
        secondLabel = (TextView) view.findViewById(R.id.second_label);
        noResultView = view.findViewById(R.id.trip_scene_nodata_view);

        firstLabel.setText(selectedDistrict.name);

        poiListView.setPromptText("没有更多结果了");
        poiListView.setLoadingText("加载中...");
        View headerView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(
                R.layout.destination_listitem_schedule_travel_header, null);
        poiListView.addHeaderView(headerView);

        if (poiAdapter == null) {
            poiAdapter = new PoiAddAdapter(activity, poiList, callback);
        }
        poiListView.setAdapter(poiAdapter);

        // Rebuilds the default type list each time the view is created, so an order entry added
        // earlier is not carried over.
        poiTypeItems = AddPoiHelper.defaultPoiTypes();

        // A known type name jumps straight to that POI-type tab by its fixed index in
        // AddPoiHelper's list. These indices must stay in step with that list's order. Any
        // other non-empty name leaves selectedPoiItem null, and showSelectedItem would then fail
        // on it.
        if (!TextUtils.isEmpty(locationType)) {
            switch (locationType) {
                case "景点":
                    selectedPoiItem = poiTypeItems.get(2);
                    break;
                case "美食":
                    selectedPoiItem = poiTypeItems.get(0);
                    break;
                case "购物":
                    selectedPoiItem = poiTypeItems.get(4);
                    break;
                case "酒店":
                    selectedPoiItem = poiTypeItems.get(1);
                    break;
            }
            showSelectedItem(selectedPoiItem);
            searchPois(selectedDistrict, selectedPoiItem);
        } else {
            loadPoisFromUserOrder(true, selectedDistrict.districtId);
        }
        bindListeners();
        return view;
    }

    /**
     * Wires the two dropdown tabs, their lists, search, back, the dim backdrop, the retry button
     * and paging. Opening one tab closes the other and builds a new adapter from the current
     * items, so check marks and added districts are up to date. Picking from either list closes
     * the dropdown and restarts from the first page.
     */
    private void bindListeners() {
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside the double-click window are ignored, so one quick double tap does
                // not open and then close the dropdown.
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                if (firstTabExpanded) {
                    dropdownContainer.setVisibility(View.GONE);
                    resetDropdownState();
                } else {
                    firstTabExpanded = true;
                    secondTabExpanded = false;
                    dropdownContainer.setVisibility(View.VISIBLE);
                    firstList.setVisibility(View.VISIBLE);
                    secondList.setVisibility(View.GONE);
                    firstArrow.setImageResource(R.drawable.icon_arrow_upblue);
                    firstLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_blue));
                    secondArrow.setImageResource(R.drawable.icon_arrow_down);
                    secondLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_black1));
                    // A new adapter on each open picks up districts added by search or by city
                    // selection.
                    leftAdapter = new ScheduleSelectAdapter(districtItems);
                    firstList.setAdapter(leftAdapter);
                }
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckDoubleClick.isFastDoubleClick()) {
                    return;
                }
                if (secondTabExpanded) {
                    dropdownContainer.setVisibility(View.GONE);
                    resetDropdownState();
                } else {
                    secondTabExpanded = true;
                    firstTabExpanded = false;
                    dropdownContainer.setVisibility(View.VISIBLE);
                    secondList.setVisibility(View.VISIBLE);
                    firstList.setVisibility(View.GONE);
                    secondArrow.setImageResource(R.drawable.icon_arrow_upblue);
                    secondLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_blue));
                    firstArrow.setImageResource(R.drawable.icon_arrow_down);
                    firstLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_black1));
                    rightAdapter = new ScheduleSelectAdapter(poiTypeItems);
                    secondList.setAdapter(rightAdapter);
                }
            }
        });
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                firstList.setVisibility(View.GONE);
                dropdownContainer.setVisibility(View.GONE);
                secondTabExpanded = false;
                firstTabExpanded = false;
                firstArrow.setImageResource(R.drawable.icon_arrow_down);
                secondArrow.setImageResource(R.drawable.icon_arrow_down);
                firstLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_black1));
                secondLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_black1));
                ScheduleSelectItemModel item = (ScheduleSelectItemModel) parent.getItemAtPosition(position);
                if (item != null) {
                    pageIndex = DEFALUT_INDEX;
                    // The other entry opens city selection instead and leaves the checked district
                    // unchanged; the chosen city comes back through onActivityResult.
                    if (item.name.equals(otherDestination)) {
                        GSCitySelectFragment.goWithActivityForResult(PlanAddScheduleFragment.this,
                                GSCitySelectFragment.FROM_PAGE_TRAVEL_PLAN);
                    } else {
                        selectedDistrict.isChecked = false;
                        selectedDistrict = item;
                        selectedDistrict.isChecked = true;
                        firstLabel.setText(item.name);
                        // A fresh adapter over the same poiList, then the user-order lookup for
                        // the new district; that reply decides whether the order type is shown or
                        // a type search runs.
                        poiAdapter = new PoiAddAdapter(activity, poiList, callback);
                        poiListView.setAdapter(poiAdapter);
                        loadPoisFromUserOrder(true, selectedDistrict.districtId);
                    }
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_top_search");
                Bundle bundle = new Bundle();
                bundle.putInt("DISTRICT_ID", selectedDistrict.districtId);
                bundle.putSerializable("MODEL_MAP", selectedPoiMap);
                // With no type chosen yet, the first entry's type is sent, which can be the order
                // entry when it leads the list.
                bundle.putSerializable("POI_TYPE", selectedPoiItem == null ? poiTypeItems.getFirst().poiType :
                        selectedPoiItem.poiType);
                bundle.putSerializable(DISTRICT_LIST_MAP, districtMap);
                PlanScheduleSearchFragment.go(PlanAddScheduleFragment.this, bundle);
            }
        });
        secondList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                firstList.setVisibility(View.GONE);
                dropdownContainer.setVisibility(View.GONE);
                firstArrow.setImageResource(R.drawable.icon_arrow_down);
                secondArrow.setImageResource(R.drawable.icon_arrow_down);
                secondTabExpanded = false;
                firstTabExpanded = false;
                firstLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_black1));
                secondLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_black1));
                ScheduleSelectItemModel item = (ScheduleSelectItemModel) parent.getItemAtPosition(position);
                // A pick takes effect only when a type is already selected. The old check mark is
                // cleared before the new item is checked.
                if (item != null && selectedPoiItem != null) {
                    pageIndex = DEFALUT_INDEX;
                    selectedPoiItem.isChecked = false;
                    selectedPoiItem = item;
                    selectedPoiItem.isChecked = true;
                    secondLabel.setText(item.name);
                    AddPoiHelper.traceAddPoiClick(selectedPoiItem.poiType);
                    poiAdapter = new PoiAddAdapter(activity, poiList, callback);
                    poiListView.setAdapter(poiAdapter);
                    // poiType -1 is the entry for POIs taken from the user's orders
                    if (selectedPoiItem.poiType == -1) {
                        loadPoisFromUserOrder(true, selectedDistrict.districtId);
                    } else {
                        // Any type other than the order entry hides the order result view and
                        // restores the list footer before searching.
                        noResultView.setVisibility(View.GONE);
                        poiListView.showDefaultFooterView();
                        searchPois(selectedDistrict, selectedPoiItem);
                    }
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceUtil.write("c_back");
                // Sets the same result as onBack, then closes the host activity.
                Intent intent = new Intent();
                intent.putExtra("KEY_LIST", (ArrayList) addedPois);
                activity.setResult(Activity.RESULT_OK, intent);
                finishCurrentActivity();
            }
        });
        dropdownContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropdownContainer.setVisibility(View.GONE);
                resetDropdownState();
            }
        });
        // Retry always reruns the user-order lookup for the checked district, whichever type was
        // showing.
        loadingLayout.setRefreashClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = DEFALUT_INDEX;
                loadPoisFromUserOrder(true, selectedDistrict.districtId);
            }
        });
        // Each load-more moves pageIndex forward and repeats the type search with the current
        // district and type.
        poiListView.setOnLoadMoreListener(new CtripBottomRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                searchPois(selectedDistrict, selectedPoiItem);
            }
        });
    }

    /**
     * Returns both tabs to their closed look and clears both expanded flags; callers hide the
     * backdrop themselves.
     */
    private void resetDropdownState() {
        firstArrow.setImageResource(R.drawable.icon_arrow_down);
        secondArrow.setImageResource(R.drawable.icon_arrow_down);
        firstLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_black1));
        secondLabel.setTextColor(activity.getResources().getColor(R.color.ctrip_black1));
        secondTabExpanded = false;
        firstTabExpanded = false;
    }

    /**
     * Requests one page of places of the given type in the given district, with an empty keyword,
     * pageSize rows and pageIndex as the page. The spinner shows only for the first page. A
     * first-page reply replaces the rows and a later one appends. Paging closes once the list
     * holds totalCount rows: with totalCount 45 and pageSize 20, pages one and two leave 20 and 40
     * rows, so paging stays open, and page three brings 45 and closes it.
     */
    private void searchPois(ScheduleSelectItemModel districtItem, ScheduleSelectItemModel poiTypeItem) {
        if (pageIndex == DEFALUT_INDEX) {
            loadingLayout.showLoadingView();
        }
        DataEvent<SearchPoiListResponse> event = new DataEvent<SearchPoiListResponse>() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((SearchPoiListResponse) response);
            }

            public void handleResponse(SearchPoiListResponse response) {
                loadingLayout.hideLoadingView();
                // A null reply keeps the current rows and only lets the list accept another
                // load-more.
                if (response == null) {
                    poiListView.resetAll();
                    poiListView.onLoadMoreComplete();
                    return;
                }
                // Zero results on the first page clear the rows and show the empty view. A zero
                // total on a later page falls through and closes paging.
                if (response.totalCount == 0 && pageIndex == DEFALUT_INDEX) {
                    poiList.clear();
                    poiAdapter.notifyDataSetChanged();
                    loadingLayout.showNoDataView();
                    return;
                }
                // A first-page reply drops rows left from an earlier type or district before
                // appending.
                if (!poiAdapter.isEmpty() && pageIndex == DEFALUT_INDEX) {
                    poiAdapter.clear();
                    poiList.clear();
                }
                appendPois(response.poiList);
                if (response.totalCount <= poiList.size()) {
                    poiListView.onAllLoaded();
                } else {
                    poiListView.resetAll();
                    poiListView.onLoadMoreComplete();
                }
            }

            // On failure the list reopens paging and the loading layout shows the error view with
            // the response model. pageIndex is not rolled back, so the next load-more asks for the
            // page after the failed one.
            @Override
            public void onFail(int errorCode, ResponseModel responseModel) {
                poiListView.resetAll();
                poiListView.onLoadMoreComplete();
                loadingLayout.showExceptionView(responseModel);
            }
        };
        ModuleManager.getScheduleSender().getPoiSearchList(event, "", pageIndex, pageSize, poiTypeItem.poiType,
                districtItem.districtId, 0);
    }

    /**
     * Asks for places from the user's orders in the district and uses the answer to set the type
     * tab. An empty answer drops a leading order entry, falls back to the first remaining type
     * when none or the order type was chosen, and runs a type search. A non-empty answer makes
     * sure an order entry leads the list, checks it and shows all the order places at once with
     * paging closed. Replies go through Checker.needBreak before any handling.
     */
    private void loadPoisFromUserOrder(boolean showLoading, int districtId) {
        if (showLoading) {
            loadingLayout.showLoadingView();
        }
        DataEvent<TravelPlanGetPoisFromUserOrderResponse> event = new DataEvent<TravelPlanGetPoisFromUserOrderResponse>() {
            @Override
            public void onSuccess(Object response) {
                if (Checker.needBreak(PlanAddScheduleFragment.this)) return;
                handleResponse((TravelPlanGetPoisFromUserOrderResponse) response);
            }

            public void handleResponse(TravelPlanGetPoisFromUserOrderResponse response) {
                // With the mock switch on, the mock provider's response replaces the server reply
                // before any field is read.
                if (MockDataSwitch.enabled) {
                    response = MockDataProvider.getMockResponse();
                }
                if (response.poisList.isEmpty()) {
                    noResultView.setVisibility(View.GONE);
                    poiListView.showDefaultFooterView();
                    // Keeps the order entry out of the type list while this district has no
                    // orders, so it cannot be picked or sent to search.
                    if (poiTypeItems.getFirst().poiType == -1) {
                        poiTypeItems.removeFirst();
                    }
                    // An existing non-order choice is kept. For example, switching district with
                    // the food type chosen and no orders searches food in the new district.
                    if (selectedPoiItem == null || selectedPoiItem.poiType == -1) {
                        selectedPoiItem = poiTypeItems.getFirst();
                    }
                    showSelectedItem(selectedPoiItem);
                    searchPois(selectedDistrict, selectedPoiItem);
                    return;
                }
                // Rows from any earlier load are dropped before the order places are added.
                poiAdapter.clear();
                poiList.clear();
                // The order entry is added only when the first entry does not already have poiType
                // -1.
                if (poiTypeItems != null && poiTypeItems.getFirst().poiType != -1) {
                    poiTypeItems.addFirst(AddPoiHelper.orderPoiType());
                }
                // The old choice is unchecked because showSelectedItem only sets the new check
                // mark.
                if (selectedPoiItem != null) {
                    selectedPoiItem.isChecked = false;
                }
                selectedPoiItem = poiTypeItems.getFirst();
                showSelectedItem(selectedPoiItem);
                appendPois(response.poisList);
                // The order request carries no page number, so the footer is hidden and paging is
                // closed at once.
                poiListView.hideDefaultFooterView();
                poiListView.onAllLoaded();
                noResultView.setVisibility(View.VISIBLE);
                loadingLayout.hideLoadingView();
            }

            // On failure, a checked type is still set if none was chosen yet, so the type tab
            // shows a name and later picks have a selection to move from.
            @Override
            public void onFail(int errorCode, ResponseModel responseModel) {
                if (Checker.needBreak(PlanAddScheduleFragment.this)) return;
                poiListView.resetAll();
                poiListView.onLoadMoreComplete();
                loadingLayout.showExceptionView(responseModel);
                if (selectedPoiItem == null) {
                    selectedPoiItem = poiTypeItems.getFirst();
                    showSelectedItem(selectedPoiItem);
                }
            }
        };
        ModuleManager.getScheduleSender().getPoisFromUserOrder(event, districtId);
    }

    /**
     * Checks the given type and shows its name on the type tab. It does not uncheck any other
     * entry, so callers clear the old one first when needed.
     */
    private void showSelectedItem(ScheduleSelectItemModel selectedModel) {
        selectedModel.isChecked = true;
        secondLabel.setText(selectedModel.name);
    }

    /**
     * Converts the reply rows into poiList through AddPoiHelper, then flags every held row whose
     * globalPoiId is already planned or picked, which rechecks earlier rows too.
     */
    private void appendPois(ArrayList<SearchPoiListItemModel> searchPoiList) {
        AddPoiHelper.copyToTravelModels(poiList, searchPoiList);
        for (ScheduleTravelViewModel model : poiList) {
            if (selectedPoiMap.containsKey(model.globalPoiId)) {
                model.isInLine = true;
            }
        }
        poiAdapter.notifyDataSetChanged();
    }

    /**
     * Dropdown adapter over a list of select items. Each row shows the item name and shows a check
     * icon only when isChecked is set.
     */
    private class ScheduleSelectAdapter extends BaseAdapter {
        List items;

        ScheduleSelectAdapter(List items) {
            this.items = items;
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
            // Row ids are just positions.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PoiViewHolder holder;
            // Rows are recycled through a holder kept as the view's tag, so the view lookups run
            // once per inflated row.
            if (convertView == null) {
                holder = new PoiViewHolder();
                convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).
                        inflate(R.layout.destination_listitem_plan_scheduled_popup, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.city_name_titleview);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.trip_scheduler_add_btn);
                holder.rootView = convertView;
                convertView.setTag(holder);
            } else {
                holder = (PoiViewHolder) convertView.getTag();
            }
            ScheduleSelectItemModel model = (ScheduleSelectItemModel) items.get(position);
            holder.nameText.setText(model.name);
            if (model.isChecked) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Cached child views for a dropdown row.
     */
    private class PoiViewHolder {
        TextView nameText;
        ImageView checkIcon;
        View rootView;
    }

    /**
     * Given to every PoiAddAdapter built here. Each add from a row is appended to addedPois for
     * return to the caller, and a repeated add is appended again.
     */
    public PoiAddAdapter.OnPoiAddListener callback = new PoiAddAdapter.OnPoiAddListener() {
        @Override
        public void onAdd(ScheduleTravelViewModel travelViewModel) {
            addedPois.add(travelViewModel);
        }
    };

    public void onDestroy() {
        super.onDestroy();
        // These fields are nulled when the fragment is destroyed. A user-order reply that arrives
        // after this point stops before reading them.
        districtItems = null;
        poiTypeItems = null;
        districtMap = null;
        addedPois = null;
    }

    /**
     * Handles two callers. Results under SEARCHE_REQUEST_CODE come from the search screen, and any
     * other code comes from city selection; only OK results with extras are used. Search results
     * register unseen districts, mark each place as planned by the user, reflag rows in the
     * current list and join addedPois. A city result adds the district at the front if it is new,
     * checks it and reloads user-order places for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = data == null ? null : data.getExtras();
        if (bundle != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == SEARCHE_REQUEST_CODE) {
                ArrayList searchedList = (ArrayList) bundle.getSerializable("KEY_LIST");
                if (searchedList != null && !searchedList.isEmpty()) {
                    for (ScheduleTravelViewModel model : (ArrayList<ScheduleTravelViewModel>) searchedList) {
                        // A place from an unknown district adds that district to the end of the
                        // dropdown, and the map entry lets later places from the same district
                        // reuse it.
                        if (!districtMap.containsKey(model.districtId)) {
                            ScheduleSelectItemModel selectItemModel = new ScheduleSelectItemModel();
                            selectItemModel.districtId = model.districtId;
                            selectItemModel.name = model.districtName;
                            districtItems.add(selectItemModel);
                            districtMap.put(model.districtId, selectItemModel);
                        }
                        // A new summary built from the search row replaces any earlier one with
                        // the same globalPoiId.
                        SchedulePoiSummaryUIModel summaryUIModel = new SchedulePoiSummaryUIModel();
                        summaryUIModel.globalPoiId = model.globalPoiId;
                        summaryUIModel.poiName = model.name;
                        summaryUIModel.isTravelPlanUserAdd = true;
                        selectedPoiMap.put(summaryUIModel.globalPoiId, summaryUIModel);
                    }
                    // Rows already shown are flagged again so newly picked places show as in the
                    // plan without a reload.
                    for (ScheduleTravelViewModel model : poiList) {
                        if (selectedPoiMap.containsKey(model.globalPoiId)) {
                            model.isInLine = true;
                        }
                    }
                    if (poiAdapter != null) {
                        poiAdapter.notifyDataSetChanged();
                    }
                    addedPois.addAll(searchedList);
                }
            } else {
                ScheduleSelectItemModel selectItemModel = new ScheduleSelectItemModel();
                selectItemModel.name = bundle.getString("name");
                selectItemModel.districtId = bundle.getInt("id");
                // A known district id, whether from the arguments or from search, reuses the
                // existing entry instead of listing the city twice; the map lookup below then
                // returns that entry to check.
                if (!districtMap.containsKey(selectItemModel.districtId)) {
                    districtItems.addFirst(selectItemModel);
                    districtMap.put(selectItemModel.districtId, selectItemModel);
                }

                selectedDistrict.isChecked = false;
                selectedDistrict = districtMap.get(selectItemModel.districtId);
                selectedDistrict.isChecked = true;
                firstLabel.setText(selectedDistrict.name);

                // Paging is not reset here, because the item click that opened city selection
                // already set pageIndex to the first page.
                loadPoisFromUserOrder(true, selectItemModel.districtId);
            }
        }
    }
}
