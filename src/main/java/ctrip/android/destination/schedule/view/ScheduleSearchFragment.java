/*
 * Search screen for adding places to a schedule. onCreate reads the poi type, an add parameter and
 * a map of places already in the schedule from the arguments. Each suggest search sends the typed
 * text to the schedule sender and shows the reply only if the input has not changed meanwhile.
 * Results are flagged isInLine when their id is already in the map, and places the user adds
 * through the adapter callback collect in selectedList. Both the search button and back return
 * that list under KEY_LIST with RESULT_OK.
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ctrip.android.destination.business.districtEx.SearchPoiListResponse;
import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import ctrip.android.destination.schedule.adapter.ScheduleTravelAdapter;
import ctrip.android.destination.schedule.model.SchedulePoiSummaryUIModel;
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

public class ScheduleSearchFragment extends DestSearchFragment {

    /**
     * Hint text that setmHintText puts on the base class's edit text.
     */
    protected CharSequence mHintText = "搜索更多旅行地";

    private ScheduleTravelAdapter adapter; //listview的适配器

    /**
     * The adapter is built on this list instance, and convertModels refills the same instance, so
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<ScheduleTravelViewModel> travelList = new ArrayList<>();

    /**
     * Places already in the schedule, keyed by id. It stays an empty map when no arguments are
     * given.
     */
    private HashMap<Integer, SchedulePoiSummaryUIModel> modelMap = new HashMap<>();

    /**
     * Grows by one on each adapter add callback, with no duplicate check, and is returned whole
     * when the screen closes.
     */
    private List<ScheduleTravelViewModel> selectedList = new ArrayList<ScheduleTravelViewModel>();

    private int addScheduleParameter;
    private int poiType;

    public void setmHintText() {
        getEditText().setHint(mHintText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both ints default to 0 when the keys are missing, and both are sent unchanged with
            // every search.
            addScheduleParameter = bundle.getInt("ADD_SCHEDULE_PARAMETER");
            poiType = bundle.getInt("POI_TYPE");
            modelMap = (HashMap) bundle.getSerializable("MODEL_MAP");
        }
    }

    /**
     * 打开搜索页，返回时带回选择的地点
     */
    public static void go(Fragment fragment, Bundle bundle) {
        // Starts the screen for a result with AddScheduleFragment's search request code, so the
        // chosen list goes back to the calling fragment.
        GSGenericFragmentActivity.<ScheduleSearchFragment>startForResult(fragment
                , AddScheduleFragment.SEARCHE_REQUEST_CODE, ScheduleSearchFragment.class
                , bundle);

    }

    @Override
    public void onSearchBtnClick(View v) {
        //返回选择点的列表
        Intent intent = new Intent();
        // The cast works because selectedList is always created as an ArrayList.
        intent.putExtra("KEY_LIST", (ArrayList<ScheduleTravelViewModel>) selectedList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishCurrentActivity();
    }

    @Override
    public void onSuggestSearch(final EditText input, final ListView listView) {

        // Returns before reading the input when Checker.needBreak reports true for the activity,
        // input or list.
        if (Checker.needBreak(getActivity(), input, listView)) return;

        final String searchWord = input.getEditableText().toString();
        showProgress();
        searchPois(input, listView, searchWord);

    }

    @Override
    public void setListSelecter() {
        getListView().setSelector(android.R.drawable.screen_background_light_transparent);
        getListView().setCacheColorHint(CtripBaseApplication.getInstance().getResources().getColor(android.R.color.transparent));
        getListView().setDividerHeight(0);
    }


    private void searchPois(final EditText input, final ListView listView, final String searchWord) {
        // The adapter is made once, on the first search, and reused for every later search.
        if (adapter == null) {
            adapter = new ScheduleTravelAdapter(getActivity(), travelList, callback);
            listView.setAdapter(adapter);
        }
        ModuleManager.getScheduleSender().getPoiSearchList(new DataEvent<SearchPoiListResponse>() {
            @Override
            public void onSuccess(Object mReponse) {
                handleResponse((SearchPoiListResponse) mReponse);
            }

            public void handleResponse(SearchPoiListResponse response) {
                if (response != null) {
                    hideProgress();
                    // A reply whose search word no longer matches the input is dropped. For
                    // example, a slow reply for "hang" is ignored once the user has typed "hangz".
                    if (searchWord.equals(input.getEditableText().toString())) {
                        travelList = convertModels(response.poiList);
                        // Text cleared while the request was in flight empties the list, even
                        // though a reply arrived.
                        if (input.getEditableText().toString().isEmpty()) {
                            travelList.clear();
                        }

                        //标记已在行程中的地点
                        for (ScheduleTravelViewModel viewModel : travelList) {
                            // Flags places already in the schedule so the adapter can show them as
                            // added.
                            if (modelMap.containsKey(viewModel.globalPoiId)) {
                                viewModel.isInLine = true;
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // The empty message quotes the current input, which is the same as
                        // searchWord here.
                        if (response.poiList.isEmpty()) {
                            mEmptyLt.setVisibility(View.VISIBLE);
                            mEmptyTv.setText("没有找到符合 \"" + input.getText().toString() + "\" 的旅行地");
                        } else {
                            mEmptyLt.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFail(int errCode, ResponseModel mReponse) {
                hideProgress();
                // A failed search empties both the list and the adapter, then shows the empty area
                // with blank text.
                travelList.clear();
                if (adapter != null) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                mEmptyLt.setVisibility(View.VISIBLE);
                mEmptyTv.setText("");
            }
        }, input.getEditableText().toString(), 1, 20, poiType, addScheduleParameter, 0);
    }

    //把sender层的poi实体类转换为ui层的实体类
    private ArrayList<ScheduleTravelViewModel> convertModels(ArrayList<SearchPoiListItemModel> poiList) {
        // Clears and refills the shared travelList rather than building a new list, so the
        // caller's reassignment keeps the adapter's instance.
        travelList.clear();
        for (SearchPoiListItemModel model : poiList) {
            ScheduleTravelViewModel viewModel = new ScheduleTravelViewModel();
            viewModel.globalPoiId = model.globalPoiId;
            viewModel.districtId = model.districtId;
            viewModel.name = model.name;
            viewModel.commentCount = model.commentCount;
            viewModel.commentScore = model.commentScore;
            viewModel.districtName = model.districtName;
            viewModel.imageUrl = model.imageUrl;
            travelList.add(viewModel);
        }
        return travelList;
    }

    /**
     * 把选择的点传到下一个activity
     */
    public ScheduleTravelAdapter.TravelAddCallback callback = new ScheduleTravelAdapter.TravelAddCallback() {
        @Override
        public void onPoiAdded(ScheduleTravelViewModel model) {
            // Every callback adds the model, even when the same place is added twice.
            if (selectedList != null) {
                selectedList.add(model);
            }
        }
    };

    @Override
    public boolean onBack() {
        //返回选择点的列表
        Intent intent = new Intent();
        // The result is set before returning, so the chosen places reach the caller on back as
        // well as from the search button.
        intent.putExtra("KEY_LIST", (ArrayList<ScheduleTravelViewModel>) selectedList);
        getActivity().setResult(Activity.RESULT_OK, intent);
        return false;
    }
}
