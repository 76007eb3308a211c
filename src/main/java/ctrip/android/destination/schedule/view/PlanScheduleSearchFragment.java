/*
 * Lets the user search travel places by keyword and collects the ones added from the results.
 * onCreate reads the current district, the already-selected POIs and the district list from the
 * arguments. onSuggestSearch sends each query through the schedule sender, and the response
 * refills searchResults, which backs a single ScheduleTravelAdapter created on the first search.
 * Places added through the adapter's callback build up in resultList. The search button and back
 * both return that list to the caller as KEY_LIST with RESULT_OK.
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ctrip.android.destination.business.districtEx.TravelPlanSearchPoiResponse;
import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import ctrip.android.destination.schedule.adapter.ScheduleTravelAdapter;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.model.ScheduleSelecterItemModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.search.DestSearchFragment;
import ctrip.android.destination.view.support.Checker;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.viewmodel.ResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlanScheduleSearchFragment extends DestSearchFragment {
  protected CharSequence mHintText = "搜索更多旅行地";
  private ArrayList<ScheduleTravelViewModel> searchResults = new ArrayList<>();
  private ScheduleTravelAdapter           searchAdapter;
  private int                             addScheduleParameter;
  private int                             poiType;
  /**
   * Keyed by global POI id; results whose id is present here are flagged isInLine.
   */
  private HashMap<Integer, SchedulePoiSummaryUIModel> selectedPoiMap         = new HashMap<Integer, SchedulePoiSummaryUIModel>();
  private HashMap<Integer, ScheduleSelecterItemModel> districtListMap        = new HashMap<Integer, ScheduleSelecterItemModel>();
  /**
   * Comma-separated district ids sent with every search, built once in onCreate.
   */
  private String                                      selectedIdsParam       = "";
  public static String                                DISTRICT_LIST_MAP      = "DISTRICT_LIST_MAP";
  /**
   * Places added from the results during this visit, in the order they were added; handed back to
   * the caller on exit.
   */
  private List<ScheduleTravelViewModel>               resultList = new ArrayList<>();
  public void setmHintText() {
    getEditText().setHint(mHintText);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle arguments = getArguments();
    if (arguments != null) {
      addScheduleParameter = arguments.getInt("ADD_SCHEDULE_PARAMETER");
      poiType = arguments.getInt("POI_TYPE");
      selectedPoiMap  = (HashMap<Integer, SchedulePoiSummaryUIModel>) arguments.getSerializable("MODEL_MAP");
      districtListMap = (HashMap<Integer, ScheduleSelecterItemModel>) arguments.getSerializable(DISTRICT_LIST_MAP);
    }
    // Puts the current district first and appends the others, skipping it so it is not listed
    // twice. With addScheduleParameter 2 and district keys {2, 7, 9}, the result is "2" followed
    // by 7 and 9 in the map's iteration order, such as "2,7,9".
    selectedIdsParam = "" + addScheduleParameter;
    for (int districtId : districtListMap.keySet()) {
      if (districtId != addScheduleParameter) {
        selectedIdsParam += "," + districtId;
      }
    }
  }
  
  public static void go(Fragment fragment, Bundle bundle) {
    // The result comes back to the given fragment under
    // PlanAddScheduleFragment.SEARCHE_REQUEST_CODE.
    GSGenericFragmentActivity.startForResult(fragment, PlanAddScheduleFragment.SEARCHE_REQUEST_CODE,
            PlanScheduleSearchFragment.class, bundle);
  }
  
  /**
   * The cast holds because resultList is built as an ArrayList, even though it is declared as a
   * List.
   */
  public void onSearchBtnClick(View view) {
    Intent intent = new Intent();
    intent.putExtra("KEY_LIST", (ArrayList<ScheduleTravelViewModel>) resultList);
    getActivity().setResult(Activity.RESULT_OK, intent);
    finishCurrentActivity();
  }
  
  public void onSuggestSearch(EditText et, ListView lv) {
    // Returns before reading the text when Checker.needBreak reports true for the activity, the
    // editor or the list.
    if (Checker.needBreak(new Object[] {getActivity(), et, lv})) {
      return;
    }
    
    String query = et.getEditableText().toString();
    showProgress();
    searchPois(et, lv, query);
  }
  
  @Override
  public void setListSelecter() {
    getListView().setSelector(android.R.drawable.screen_background_light_transparent);
    getListView().setCacheColorHint(CtripBaseApplication.getInstance().getResources().getColor(android.R.color.transparent));
    getListView().setDividerHeight(0);
  }
  
  private void searchPois(final EditText et, final ListView lv, final String query) {
    // The adapter is created and attached only once, over searchResults; later searches refill
    // that list and notify the adapter.
    if (searchAdapter == null) {
      searchAdapter = new ScheduleTravelAdapter(getActivity(), searchResults, callback);
      
      lv.setAdapter(searchAdapter);
    }
    // The request reads the editor text at the same moment as query, in the same synchronous call,
    // so both match; handleResponse later compares query with the live text to drop stale replies.
    ModuleManager.getScheduleSender().getTravelPlanPoiSearchList(new DataEvent<TravelPlanSearchPoiResponse>() {
      @Override
      public void onSuccess(Object respModel) {
        handleResponse((TravelPlanSearchPoiResponse) respModel);
      }
      
      public void handleResponse(TravelPlanSearchPoiResponse respModel) {
        // A null response leaves the progress indicator and the list as they were.
        if (respModel != null) {
          hideProgress();
          // If the box was emptied while the request was in flight, the results are cleared and no
          // empty-state message is shown.
          if (et.getEditableText().toString().isEmpty()) {
            searchResults.clear();
            searchAdapter.notifyDataSetChanged();
            mEmptyLt.setVisibility(View.GONE);
          } else if (query.equals(et.getEditableText().toString())) {
            // ignore responses for an outdated query
            searchResults = convertToTravelModels(respModel.poisList);
            for (ScheduleTravelViewModel item : searchResults) {
              if (selectedPoiMap.containsKey(item.globalPoiId)) {
                item.isInLine = true;
              }
            }
            searchAdapter.notifyDataSetChanged();
            // The empty-state text quotes the current box content, which equals query on this
            // branch.
            if (respModel.poisList.isEmpty()) {
              mEmptyLt.setVisibility(View.VISIBLE);
              mEmptyTv.setText("没有找到符合 \"" + et.getText().toString() + "\" 的旅行地");
            } else {
              mEmptyLt.setVisibility(View.GONE);
            }
          }
        }
      }
      
      @Override
      public void onFail(int errorInfo, ResponseModel respModel) {
        // On failure any earlier results are dropped and the empty layout is shown with blank
        // text.
        hideProgress();
        searchResults.clear();
        if(searchAdapter !=null){
          searchAdapter.clear();
          searchAdapter.notifyDataSetChanged();
        }
        mEmptyLt.setVisibility(View.VISIBLE);
        mEmptyTv.setText("");
      }
    },  et.getEditableText().toString(),selectedIdsParam,5, "0,3,1,9,4,6,7");
  }
  private ArrayList<ScheduleTravelViewModel> convertToTravelModels(ArrayList<SearchPoiListItemModel> models) {
    
    searchResults.clear();
    
    for (SearchPoiListItemModel item : models) {
      ScheduleTravelViewModel model = new ScheduleTravelViewModel();
      model.globalPoiId = item.globalPoiId;
      model.districtId = item.districtId;
      model.name = item.name;
      model.commentCount = item.commentCount;
      model.commentScore = item.commentScore;
      model.districtName = item.districtName;
      model.imageUrl = item.imageUrl;
      model.resourceId = item.resourceId;
      model.resourceType = item.resourceType;
      model.suggestPlayTime = item.suggestPlayTime;
      model.ggCoordModel = item.ggCoordModel;
      model.gdCoordModel = item.gdCoordModel;
      model.isOverseas = item.isOverseas;
      searchResults.add(model);
    }
    
    return searchResults;
  }
  @Override
  public boolean onBack() {
    Intent intent = new Intent();
    // Sets the result and returns false; if nothing was added, the caller still gets RESULT_OK
    // with an empty list.
    intent.putExtra("KEY_LIST", (ArrayList<ScheduleTravelViewModel>) resultList);
    getActivity().setResult(Activity.RESULT_OK, intent);
    return false;
  }
  /**
   * This callback appends each added place without checking whether it is already in resultList.
   */
  public ScheduleTravelAdapter.TravelAddCallback callback = new ScheduleTravelAdapter.TravelAddCallback() {
      @Override
      public void onPoiAdded(ScheduleTravelViewModel model) {
        if(resultList!=null){
            resultList.add(model);
        }
      }
    };
}
