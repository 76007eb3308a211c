/*
 * Runs the POI search screen opened from the plan editor. onCreate reads the district, the POI
 * type, the map of POIs already in the plan and the map of selected districts from the arguments,
 * then builds a comma-separated district filter. Each search goes through onSuggestSearch to
 * loadSearchResult, which queries the schedule sender and then drops any reply whose keyword no
 * longer matches the input. The adapter's onAdd callback collects the picked models in
 * selectedList. Both the search button and back return that list as "KEY_LIST" with RESULT_OK.
 */
package ctrip.android.destination.schedule.view.addpoi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.android.destination.business.districtEx.TravelPlanSearchPoiResponse;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
import ctrip.android.destination.schedule.model.ScheduleSelectItemModel;
import ctrip.android.destination.schedule.model.ScheduleTravelViewModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.search.DestSearchFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.support.Checker;
import ctrip.base.logical.component.CtripBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行程编辑页面的搜索界面
 */
public class PlanScheduleSearchFragment  extends DestSearchFragment {

    /**
     * Argument key under which the caller passes the selected districts, keyed by district id.
     */
    public static String DISTRICT_LIST_MAP="DISTRICT_LIST_MAP";

    private int districtId;
    private int poiType;

    protected CharSequence mHintText = "搜索更多旅行地";

    private PoiAddAdapter searchAdapter;
    private ArrayList<ScheduleTravelViewModel> searchResultList = new ArrayList<>();

    /**
     * Keyed by globalPoiId and replaced in onCreate by the map taken from the arguments; it is
     * used to flag results that are already in the plan.
     */
    private HashMap<Integer, SchedulePoiSummaryUIModel> poiSummaryMap =  new HashMap<>();
    private HashMap<Integer,ScheduleSelectItemModel> selectedItemMap = new HashMap<>();
    private String districtIdsParam = "";
    /**
     * Keeps the models in the order they are added; nothing stops the same model from being added
     * twice.
     */
    private List<ScheduleTravelViewModel> selectedList=new ArrayList<>();

    public PoiAddAdapter.OnPoiAddListener callback=new PoiAddAdapter.OnPoiAddListener() {
        @Override
        public void onAdd(ScheduleTravelViewModel model) {
            if(selectedList!=null){
                selectedList.add(model);
            }
        }
    };

    public void setmHintText(){
        getEditText().setHint(mHintText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            districtId =bundle.getInt("DISTRICT_ID");
            poiType = bundle.getInt("POI_TYPE");
            poiSummaryMap = (HashMap<Integer, SchedulePoiSummaryUIModel>) bundle.getSerializable("MODEL_MAP");
            selectedItemMap=(HashMap<Integer, ScheduleSelectItemModel>)bundle.getSerializable(DISTRICT_LIST_MAP);

        }

        // The current district comes first and is not repeated. For example, districtId 2 with
        // selected keys {2, 5, 7} gives "2,5,7", with the later ids in HashMap iteration order.
        districtIdsParam =  districtId + "";
        for (int districtId:selectedItemMap.keySet()) {
            if (districtId != this.districtId) {
                districtIdsParam += "," + districtId;
            }
        }
    }

    /**
     * Started for a result so the caller's onActivityResult receives KEY_LIST under
     * SEARCHE_REQUEST_CODE.
     */
    public static void go(Fragment fragment, Bundle bundle) {
       GSGenericFragmentActivity.startForResult(fragment, PlanAddScheduleFragment.SEARCHE_REQUEST_CODE, PlanScheduleSearchFragment.class, bundle);
    }

    public void onSearchBtnClick(View view) {
        Intent bkIntent = new Intent();
        // The cast holds because selectedList is created as an ArrayList.
        bkIntent.putExtra("KEY_LIST", (ArrayList<ScheduleTravelViewModel>) selectedList);
        getActivity().setResult(Activity.RESULT_OK, bkIntent);
        finishCurrentActivity();
    }

    public void onSuggestSearch(EditText editView, ListView listView) {
        if (Checker.needBreak(getActivity(), editView, listView)) {
            return;
        }
        // The keyword is captured here so that the reply can later be compared with whatever the
        // input holds by then.
        final String keyword = editView.getEditableText().toString();
        showProgress();
        loadSearchResult(editView, listView, keyword);
    }

    public void setListSelecter() {
        getListView().setSelector(android.R.drawable.screen_background_light_transparent);
        getListView().setCacheColorHint(CtripBaseApplication.getInstance().getResources().getColor(android.R.color.transparent));
        getListView().setDividerHeight(0);
    }

    private void loadSearchResult(final EditText editView, final ListView listView, final String keyword){
        // The adapter is created and bound once; later searches refill searchResultList and notify
        // the same adapter.
        if (searchAdapter == null) {
            searchAdapter = new PoiAddAdapter(getActivity(), searchResultList,callback);
            listView.setAdapter(searchAdapter);
        }

        // The query sends the input's text at call time, the district filter, the count 5 and a
        // fixed type list.
        ModuleManager.getScheduleSender().getTravelPlanPoiSearchList(new DataEvent<TravelPlanSearchPoiResponse>() {
            public void onSuccess(Object response){
                showResult((TravelPlanSearchPoiResponse) response);
            }
            public void showResult(TravelPlanSearchPoiResponse response) {
                // A null response hides the progress indicator and leaves the list as it is.
                if (response == null) {
                    hideProgress();
                    return;
                }
                hideProgress();
                // Guards against late replies. If the input has been cleared, the results are
                // emptied. If the text has changed since the request, the reply is ignored, so a
                // reply for "xi" that arrives after the user typed "xia" is dropped.
                if (editView.getEditableText().toString().isEmpty()) {
                    searchResultList.clear();
                    searchAdapter.notifyDataSetChanged();
                    mEmptyLt.setVisibility(View.GONE);
                } else if (keyword.equals(editView.getEditableText().toString())) {
                    searchResultList.clear();
                    AddPoiHelper.copyToTravelModels(searchResultList, response.poisList);
                    for (ScheduleTravelViewModel viewModel:  searchResultList) {
                        // Results that are already in the plan are flagged so the adapter can show
                        // them as added.
                        if(poiSummaryMap.containsKey(viewModel.globalPoiId)) {
                            viewModel.isInLine = true;
                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                    if (response.poisList.isEmpty()) {
                        mEmptyLt.setVisibility(View.VISIBLE);
                        mEmptyTv.setText("没有找到符合 \"" + editView.getText().toString() + "\" 的旅行地");
                    } else {
                        mEmptyLt.setVisibility(View.GONE);
                    }
                }
            }

            // On failure the results are cleared and the empty layout is shown with blank text.
            public void onFail(int errorCode, ResponseModel responseModel) {
                hideProgress();
                searchResultList.clear();
                if(searchAdapter!=null){
                    searchAdapter.clear();
                    searchAdapter.notifyDataSetChanged();
                }
                mEmptyLt.setVisibility(View.VISIBLE);
                mEmptyTv.setText("");
            }
        }, editView.getEditableText().toString(), districtIdsParam,5,"0,3,2,1,9,4,6,7");
    }

    /**
     * Sets the same result as the search button, so leaving by back still delivers the picked
     * POIs.
     */
    public boolean onBack() {
        Intent bkIntent = new Intent();
        bkIntent.putExtra("KEY_LIST", (ArrayList<ScheduleTravelViewModel>) selectedList);
        getActivity().setResult(Activity.RESULT_OK, bkIntent);
        return false;
    }
}
