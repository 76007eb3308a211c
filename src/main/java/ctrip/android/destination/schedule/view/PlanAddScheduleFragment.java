/*
 * Lets the user browse points of interest for the trip's districts, filter them by district and
 * category, and collect the ones to add to the schedule. The arguments seed the district list and
 * a map of POIs already in the schedule. onCreateView wires two popup selectors that share one
 * overlay and two flags, then calls loadPois. Each response is paged into travelList, and rows
 * whose globalPoiId is already scheduled are marked isInLine. Items added through the adapter
 * callback or returned from the search screen build up in selectedTravels, which both back paths
 * put into the result Intent under "KEY_LIST".
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Context;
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
import java.util.HashMap;
import java.util.List;

public class PlanAddScheduleFragment extends GSBaseFragment {
  private Activity activity;
  private RelativeLayout typeLayout, sortLayout;
  private ListView sortListView, addressListView;
  private View popLayout;
  private CtripBottomRefreshListView contentListView;
  private FrameLayout4Loading loadingLayout;
  private TextView searchInput;
  private FrameLayout backLayout;
  private ImageView addressArrowIcon, sortArrowIcon;
  private TextView addressText, sortText;

  /**
   * At most one of these is true at a time. Tapping a header whose flag is already true closes the
   * popup instead of reopening it, and resetPopupState clears both.
   */
  private boolean sortShowing, addressShowing;

  /**
   * Options for the district popup: first built from the arguments, then extended when search
   * results bring new districts. districtMap, keyed by district id, stops the same id from being
   * added twice.
   */
  private List<ScheduleSelecterItemModel> districtItems = new ArrayList<>();
  private List<ScheduleSelecterItemModel> sortItems = new ArrayList<>();
  /**
   * poiSummaries holds the schedule's existing POIs from the arguments. poiMap indexes them by
   * globalPoiId so list rows can be tested for isInLine; an entry with a repeated id replaces the
   * earlier one.
   */
  private List<SchedulePoiSummaryUIModel> poiSummaries = new ArrayList<>();
  private HashMap<Integer, SchedulePoiSummaryUIModel> poiMap = new HashMap<>();
  private HashMap<Integer, ScheduleSelecterItemModel> districtMap = new HashMap<>();

  /**
   * Placeholders until onCreate picks the first district and category. If no arguments arrive they
   * stay as constructed, and their ids are still sent by loadPois.
   */
  private ScheduleSelecterItemModel selectedDistrict = new ScheduleSelecterItemModel();
  private ScheduleSelecterItemModel selectedPoiType = new ScheduleSelecterItemModel();

  private SelecterItemAdapter addressAdapter;
  private ScheduleTravelAdapter travelAdapter;

  /**
   * 1-based page number. It is reset to DEFALUT_INDEX whenever a filter changes or the user
   * retries, and raised by load-more. A value equal to DEFALUT_INDEX marks a first-page load,
   * which shows the loading view and replaces the list instead of appending to it.
   */
  private int pageIndex = DEFALUT_INDEX;
  private int pageSize = 20;

  private List<ScheduleTravelViewModel> travelList = new ArrayList<>();
  /**
   * The result handed back to the caller. The callback and onActivityResult both append to it
   * without any duplicate check.
   */
  private List<SchedulePoiSummaryUIModel> selectedPois = new ArrayList<>();
  private List<ScheduleTravelViewModel> selectedTravels = new ArrayList<>();

  /**
   * Bundle keys shared with the screens this fragment starts or is started from.
   */
  public static String DISTRICTID_LIST = "DISTRICTID_LIST";
  public static String REORDER_LIST = "REORDER_LIST";
  public static String DISTRICT_LIST_MAP = "DISTRICT_LIST_MAP";

  /**
   * Matched in onActivityResult to pick out results coming back from the search screen.
   */
  public static int SEARCHE_REQUEST_CODE = 320;
  public static int DEFALUT_INDEX = 1;

  /**
   * Starts this fragment inside the generic host activity for a result under
   * ReorderScheduleFragment.REQUEST_CODE. onCreate casts districts to ScheduleDistrictSummaryModel
   * items and pois to SchedulePoiSummaryUIModel items, so the lists must hold those types.
   */
  public static void goFromSchduleEdit(Fragment fragment, ArrayList districts, ArrayList pois) {
    Bundle bundle = new Bundle();
    bundle.putSerializable(DISTRICTID_LIST, districts);
    bundle.putSerializable(REORDER_LIST, pois);
    GSGenericFragmentActivity.startForResult(fragment, ReorderScheduleFragment.REQUEST_CODE, PlanAddScheduleFragment.class, bundle);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Kept for setResult, resource lookups and adapter construction; the host context is assumed
    // to be an Activity.
    activity = (Activity) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    TraceUtil.changePageCode("add_day_journey");
    Bundle bundle = getArguments();
    if (bundle != null) {
      // When arguments exist, both lists must be present, because the loops below iterate them
      // without a null check.
      ArrayList<ScheduleDistrictSummaryModel> districts = (ArrayList<ScheduleDistrictSummaryModel>) bundle.getSerializable(DISTRICTID_LIST);
      poiSummaries = (ArrayList<SchedulePoiSummaryUIModel>) bundle.getSerializable(REORDER_LIST);
      // 将行程中的目的地生成一个list
      for (ScheduleDistrictSummaryModel item : districts) {
        ScheduleSelecterItemModel model = new ScheduleSelecterItemModel();
        model.name = item.districtName;
        model.id = item.districtId;
        districtItems.add(model);
        districtMap.put(model.id, model);
      }
      // 将每日行程生成一个map
      for (SchedulePoiSummaryUIModel item : poiSummaries) {
        poiMap.put(item.globalPoiId, item);
      }
      // Must run before the defaults below, since sortItems is empty until it fills it.
      initSortItems();
      // 设置默认值
      if (districtItems.size() > 0) {
        selectedDistrict = districtItems.get(0);
        selectedDistrict.isChecked = true;
      }
      if (sortItems.size() > 0) {
        selectedPoiType = sortItems.get(0);
        selectedPoiType.isChecked = true;
      }
    }
  }

  @Override
  public boolean onBack() {
    // Puts the same result as the back button does: every collected item under "KEY_LIST" with
    // RESULT_OK.
    Intent intent = new Intent();
    intent.putExtra("KEY_LIST", (ArrayList<ScheduleTravelViewModel>) selectedTravels);
    activity.setResult(Activity.RESULT_OK, intent);
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Merges what the search screen returned. New districts join the selector, each returned POI
    // is recorded in poiMap, visible rows are re-marked, and the models are appended to the
    // result.
    if (resultCode == Activity.RESULT_OK && requestCode == SEARCHE_REQUEST_CODE) {
      ArrayList<ScheduleTravelViewModel> models = (ArrayList<ScheduleTravelViewModel>) data.getExtras().getSerializable("KEY_LIST");
      for (ScheduleTravelViewModel model : models) {
        // 去重
        if (!districtMap.containsKey(model.districtId)) {
          ScheduleSelecterItemModel itemModel = new ScheduleSelecterItemModel();
          itemModel.id = model.districtId;
          itemModel.name = model.districtName;
          districtItems.add(itemModel);
          districtMap.put(model.districtId, itemModel);
        }
        // 去重
        SchedulePoiSummaryUIModel itemModel = new SchedulePoiSummaryUIModel();
        itemModel.globalPoiId = model.globalPoiId;
        itemModel.poiName = model.name;
        // put replaces any entry with the same globalPoiId, so poiMap keeps at most one summary
        // per POI.
        poiMap.put(itemModel.globalPoiId, itemModel);
      }
      // Rows are only ever switched to isInLine here, never back. An empty result skips the
      // refresh entirely.
      if (models.size() > 0) {
        for (ScheduleTravelViewModel model : travelList) {
          if (poiMap.containsKey(model.globalPoiId)) {
            model.isInLine = true;
          }
        }
        if (travelAdapter != null) {
          travelAdapter.notifyDataSetChanged();
        }
      }
      selectedTravels.addAll(models);
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent; the framework attaches the returned view itself.
    View contentView = inflater.inflate(R.layout.schedule_add_fragment, null);
    typeLayout = (RelativeLayout) contentView.findViewById(R.id.mLayoutType);
    sortLayout = (RelativeLayout) contentView.findViewById(R.id.mLayoutSort);
    sortListView = (ListView) contentView.findViewById(R.id.sort_lv);
    addressListView = (ListView) contentView.findViewById(R.id.address_lv);
    popLayout = contentView.findViewById(R.id.schedule_pop_layout);
    contentListView = (CtripBottomRefreshListView) contentView.findViewById(R.id.schedule_content_lv);
    loadingLayout = (FrameLayout4Loading) contentView.findViewById(R.id.frameLayout4Loading);
    searchInput = (TextView) contentView.findViewById(R.id.search_input);
    backLayout = (FrameLayout) contentView.findViewById(R.id.back_ft);
    addressArrowIcon = (ImageView) contentView.findViewById(R.id.iv_right_address);
    sortArrowIcon = (ImageView) contentView.findViewById(R.id.iv_right_sort);
    addressText = (TextView) contentView.findViewById(R.id.schedule_address_tv);
    sortText = (TextView) contentView.findViewById(R.id.schedule_sort_tv);
    // The header shows the default district chosen in onCreate, which is the first item.
    if (districtItems.size() > 0) {
      addressText.setText(districtItems.get(0).name);
    }

    // 选择不同的区
    typeLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Rapid repeated taps are ignored, so the popup does not flicker open and shut.
        if (!CheckDoubleClick.isFastDoubleClick()) {
          // Toggle: a second tap on the open district header closes it. Otherwise this header is
          // highlighted, the category header is dimmed, and the address list is swapped in.
          if (addressShowing) {
            popLayout.setVisibility(View.GONE);
            resetPopupState();
          } else {
            addressShowing = true;
            sortShowing = false;
            popLayout.setVisibility(View.VISIBLE);
            addressListView.setVisibility(View.VISIBLE);
            sortListView.setVisibility(View.GONE);
            addressArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_green);
            addressText.setTextColor(activity.getResources().getColor(R.color.schedule_btn_bg));
            sortArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_down);
            sortText.setTextColor(activity.getResources().getColor(R.color.schedule_color_666666));

            // A fresh adapter on each open makes the current isChecked flags show up without a
            // separate refresh.
            addressAdapter = new SelecterItemAdapter(districtItems);
            addressListView.setAdapter(addressAdapter);
          }
        }

      }
    });
    // 选择不同的poi
    sortLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!CheckDoubleClick.isFastDoubleClick()) {
          if (sortShowing) {
            popLayout.setVisibility(View.GONE);
            resetPopupState();
          } else {
            sortShowing = true;
            addressShowing = false;
            popLayout.setVisibility(View.VISIBLE);
            sortListView.setVisibility(View.VISIBLE);
            addressListView.setVisibility(View.GONE);
            sortArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_green);
            sortText.setTextColor(activity.getResources().getColor(R.color.schedule_btn_bg));
            addressArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_down);
            addressText.setTextColor(activity.getResources().getColor(R.color.schedule_color_666666));
            SelecterItemAdapter adapter = new SelecterItemAdapter(sortItems);
            sortListView.setAdapter(adapter);
          }
        }
      }
    });
    // 区的item点击
    addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        addressListView.setVisibility(View.GONE);
        popLayout.setVisibility(View.GONE);
        sortShowing = false;
        addressShowing = false;
        addressArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_down);
        sortArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_down);
        addressText.setTextColor(activity.getResources().getColor(R.color.schedule_color_666666));
        sortText.setTextColor(activity.getResources().getColor(R.color.schedule_color_666666));

        // A tap on a null item still closes the popup but changes nothing else.
        ScheduleSelecterItemModel item = (ScheduleSelecterItemModel) parent.getItemAtPosition(position);
        if (item != null) {
          selectedDistrict = item;
          // Filter change restarts at page 1. The new adapter wraps the same travelList, so old
          // rows remain until handleSearchResponse clears them for the first page.
          pageIndex = DEFALUT_INDEX;
          addressText.setText(item.name);
          travelAdapter = new ScheduleTravelAdapter<>(activity, travelList, callback);
          contentListView.setAdapter(travelAdapter);
          loadPois(selectedDistrict, selectedPoiType);
          // Comparing by id keeps exactly the chosen district ticked the next time the popup
          // opens.
          for (ScheduleSelecterItemModel model : districtItems) {
            if (selectedDistrict.id == model.id) {
              model.isChecked = true;
            } else {
              model.isChecked = false;
            }
          }
        }

      }
    });
    searchInput.setText("搜索景点、餐馆、购物、酒店、交通");
    searchInput.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TraceUtil.write("c_top_search");
        Bundle bundle = new Bundle();
        // Hands the current filters, the scheduled-POI map and the district map to the search
        // screen, so it can use the same filters and mark POIs already scheduled.
        bundle.putInt("ADD_SCHEDULE_PARAMETER", selectedDistrict.id);
        bundle.putSerializable("MODEL_MAP", poiMap);
        bundle.putSerializable("POI_TYPE", selectedPoiType.id);
        bundle.putSerializable(DISTRICT_LIST_MAP, districtMap);
        PlanScheduleSearchFragment.go(PlanAddScheduleFragment.this, bundle);
      }
    });
    // 推荐排序的item点击
    sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        addressListView.setVisibility(View.GONE);
        popLayout.setVisibility(View.GONE);
        addressArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_down);
        sortArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_down);
        sortShowing = false;
        addressShowing = false;
        addressText.setTextColor(activity.getResources().getColor(R.color.schedule_color_666666));
        sortText.setTextColor(activity.getResources().getColor(R.color.schedule_color_666666));
        // Same closing sequence as the district list, followed by a category change.
        ScheduleSelecterItemModel item = (ScheduleSelecterItemModel) parent.getItemAtPosition(position);
        if (item != null) {
          pageIndex = DEFALUT_INDEX;
          selectedPoiType = item;
          sortText.setText(item.name);
          // Logs a trace event per category id; every id created by initSortItems has a case, and
          // any other id logs nothing.
          switch (selectedPoiType.id) {
            case 0:
              TraceUtil.write("c_sight_poi");
              break;
            case 1:
              TraceUtil.write("c_shop_poi");
              break;
            case 3:
              TraceUtil.write("c_restaurant_poi");
              break;
            case 4:
              TraceUtil.write("c_fly_poi");
              break;
            case 6:
              TraceUtil.write("c_train_poi");
              break;
            case 7:
              TraceUtil.write("c_car_poi");
              break;
            case 9:
              TraceUtil.write("c_hotel_poi");
              break;
            default:

              break;
          }
          // As with a district change: restart at page 1 on a new adapter over the shared list,
          // reload, then sync the ticks.
          travelAdapter = new ScheduleTravelAdapter<>(activity, travelList, callback);
          contentListView.setAdapter(travelAdapter);
          loadPois(selectedDistrict, selectedPoiType);
          for (ScheduleSelecterItemModel model : sortItems) {
            if (selectedPoiType.id == model.id) {
              model.isChecked = true;
            } else {
              model.isChecked = false;
            }
          }
        }
      }
    });
    // 返回
    backLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TraceUtil.write("c_back");
        Intent intent = new Intent();
        // Same result as onBack, but the activity is finished explicitly here.
        intent.putExtra("KEY_LIST", (ArrayList<ScheduleTravelViewModel>) selectedTravels);
        activity.setResult(Activity.RESULT_OK, intent);
        finishCurrentActivity();
      }
    });

    // 点击其他地方的回调事件
    popLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the overlay outside the lists dismisses whichever popup is open.
        popLayout.setVisibility(View.GONE);
        resetPopupState();
      }
    });

    // Retry from the loading layout's refresh click restarts from the first page with the current
    // filters.
    loadingLayout.setRefreashClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pageIndex = DEFALUT_INDEX;
        loadPois(selectedDistrict, selectedPoiType);
      }
    });
    contentListView.setOnLoadMoreListener(new CtripBottomRefreshListView.OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // The page number is raised before the request, so loadPois asks for the next page and its
        // response is appended.
        pageIndex++;
        loadPois(selectedDistrict, selectedPoiType);
      }
    });

    contentListView.setPromptText("没有更多结果了");
    contentListView.setLoadingText("加载中...");

    View headView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.schedule_list_head_view, null);
    contentListView.addHeaderView(headView);

    // Initial load with the defaults chosen in onCreate.
    loadPois(selectedDistrict, selectedPoiType);
    return contentView;
  }

  /**
   * Restores both headers to their idle arrow and colour and clears both flags. Callers hide
   * popLayout themselves.
   */
  private void resetPopupState() {
    addressArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_down);
    sortArrowIcon.setImageResource(R.drawable.schedule_icon_arrow_down);
    addressText.setTextColor(activity.getResources().getColor(R.color.schedule_color_666666));
    sortText.setTextColor(activity.getResources().getColor(R.color.schedule_color_666666));
    sortShowing = false;
    addressShowing = false;
  }

  /**
   * Requests one page of POIs for the given district and category. The callbacks read the fields
   * pageIndex, travelList and travelAdapter when the reply arrives, not the values they had when
   * the request was made.
   */
  private void loadPois(final ScheduleSelecterItemModel district, ScheduleSelecterItemModel sort) {
    // Later pages do not show the full-screen loader; progress shows through the list's own
    // loading text instead.
    if (pageIndex == DEFALUT_INDEX) {
      loadingLayout.showLoadingView();
    }
    ModuleManager.getScheduleSender().getPoiSearchList(new DataEvent<SearchPoiListResponse>() {
      @Override
      public void onSuccess(Object response) {
        handleSearchResponse((SearchPoiListResponse) response);
      }

      @Override
      public void onFail(int errorCode, ResponseModel clientError) {
        // On failure the list footer is reset and the exception view is shown; its refresh click
        // leads back to page 1.
        contentListView.resetAll();
        contentListView.onLoadMoreComplete();
        loadingLayout.showExceptionView(clientError);
      }

      // Turns a response into rows: handles an empty first page, clears the list on a first page,
      // appends new items, re-marks scheduled ones and sets the load-more state.
      public void handleSearchResponse(SearchPoiListResponse model) {
        loadingLayout.hideLoadingView();
        if (model == null) {
          contentListView.resetAll();
          contentListView.onLoadMoreComplete();
          return;
        }
        // Needed on the first load, because onCreateView does not create the adapter; only the
        // filter handlers do.
        if (travelAdapter == null) {
          travelAdapter = new ScheduleTravelAdapter<>(activity, travelList, callback);
          contentListView.setAdapter(travelAdapter);
        }
        // The no-data view is shown only for an empty first page. A zero total on a later page
        // falls through and appends whatever poiList holds.
        if (model.totalCount == 0 && pageIndex == DEFALUT_INDEX) {
          travelList.clear();
          travelAdapter.notifyDataSetChanged();
          loadingLayout.showNoDataView();
        } else {
          // 加载第一页时清空旧数据
          if (!travelAdapter.isEmpty()&&pageIndex == DEFALUT_INDEX) {
            travelAdapter.clear();
            travelList.clear();
          }
          // Copies each response item into a view model for the list, including both coordinate
          // models and the overseas flag.
          for (SearchPoiListItemModel item : model.poiList) {
            ScheduleTravelViewModel travelModel = new ScheduleTravelViewModel();
            travelModel.globalPoiId = item.globalPoiId;
            travelModel.name = item.name;
            travelModel.commentCount = item.commentCount;
            travelModel.commentScore = item.commentScore;
            travelModel.districtName = item.districtName;
            travelModel.imageUrl = item.imageUrl;
            travelModel.districtId = item.districtId;
            travelModel.resourceType = item.resourceType;
            travelModel.suggestPlayTime = item.suggestPlayTime;
            travelModel.ggCoordModel=item.ggCoordModel;
            travelModel.gdCoordModel=item.gdCoordModel;
            travelModel.isOverseas = item.isOverseas;

            travelList.add(travelModel);
          }
          // The whole list is re-checked against poiMap, not just the new page, so earlier rows
          // pick up POIs added since they loaded.
          for (ScheduleTravelViewModel viewModel : travelList) {
            if (poiMap.containsKey(viewModel.globalPoiId)) {
              viewModel.isInLine = true;
            }
          }
          // Example with pageSize 20 and totalCount 45: page 1 gives 20 rows and 20 < 45 keeps
          // load-more on; page 2 gives 40; page 3 gives 45, and 45 <= 45 marks everything loaded.
          if (model.totalCount <= travelList.size()) {
            contentListView.onAllLoaded();
          } else {
            contentListView.resetAll();
            contentListView.onLoadMoreComplete();
          }
          travelAdapter.notifyDataSetChanged();
        }
      }

    }, "", pageIndex, pageSize, sort.id, district.id, 0);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * The insertion order sets the order of the category popup. The ids are not contiguous (0, 1, 3,
   * 9, 4, 6, 7); they are sent as the request's category id and matched by the trace switch.
   */
  private void initSortItems() {
    ScheduleSelecterItemModel item1 = new ScheduleSelecterItemModel();
    item1.id = 0;
    item1.name = "景点";
    ScheduleSelecterItemModel item2 = new ScheduleSelecterItemModel();
    item2.id = 1;
    item2.name = "购物";
    ScheduleSelecterItemModel item3 = new ScheduleSelecterItemModel();
    item3.id = 3;
    item3.name = "餐馆";
    sortItems.add(item1);
    sortItems.add(item2);
    sortItems.add(item3);

    ScheduleSelecterItemModel item4 = new ScheduleSelecterItemModel();
    item4.id = 9;
    item4.name = "酒店";
    ScheduleSelecterItemModel item5 = new ScheduleSelecterItemModel();
    item5.id = 4;
    item5.name = "机场";
    ScheduleSelecterItemModel item6 = new ScheduleSelecterItemModel();
    item6.id = 6;
    item6.name = "火车站";
    ScheduleSelecterItemModel item7 = new ScheduleSelecterItemModel();
    item7.id = 7;
    item7.name = "汽车站";
    sortItems.add(item4);
    sortItems.add(item5);
    sortItems.add(item6);
    sortItems.add(item7);

  }

  /**
   * Adapter shared by both popups over an untyped list whose items must be
   * ScheduleSelecterItemModel. A row shows the item name, plus a tick when isChecked is set.
   */
  private class SelecterItemAdapter extends BaseAdapter {
    List data;

    SelecterItemAdapter(List list) {
      this.data = list;
    }

    @Override
    public int getCount() {
      return data.size();
    }

    @Override
    public Object getItem(int position) {
      return data.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Row position doubles as the id; the list has no stable ids.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
      // Recycles row views: a new row is inflated and tagged with its holder once, and later binds
      // reuse that holder.
      if (convertView == null) {
        holder = new ViewHolder();

        convertView = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(R.layout.schedule_list_pop_item, null);
        holder.nameText = (TextView) convertView.findViewById(R.id.schedule_item_name);
        holder.checkIcon = (ImageView) convertView.findViewById(R.id.schedule_item_iv);
        holder.itemView = convertView;
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      ScheduleSelecterItemModel item = (ScheduleSelecterItemModel) data.get(position);
      holder.nameText.setText(item.name);
      if (item.isChecked) {
        holder.checkIcon.setVisibility(View.VISIBLE);
      } else {
        holder.checkIcon.setVisibility(View.GONE);
      }
      return convertView;
    }
  }

  /**
   * Cached child views of one popup row, so binding skips findViewById.
   */
  private class ViewHolder {
    View itemView;
    TextView nameText;
    ImageView checkIcon;
  }

  /**
   * Passed to every ScheduleTravelAdapter this fragment creates; each POI the adapter reports as
   * added is appended to the result list.
   */
  public ScheduleTravelAdapter.TravelAddCallback callback = new ScheduleTravelAdapter.TravelAddCallback() {
    @Override
    public void onPoiAdded(ScheduleTravelViewModel model) {
      selectedTravels.add(model);
    }
  };
}
