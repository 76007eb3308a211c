/*
 * City picker built on the shared search fragment. Each search sends the typed text to the city
 * search service, fills the list with "name, parent" rows and keeps the matching models in cities,
 * so a tapped row's position picks the model to return. The screen is launched through
 * GSGenericFragmentActivity for a result under REQUEST_CODE. The first search runs with the empty
 * text as soon as the view exists.
 */
package ctrip.android.destination.view.cityselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import ctrip.android.destination.business.districtEx.SearchDistrictsResponse;
import ctrip.android.destination.business.districtEx.model.SearchDistrictItemModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.search.DestSearchFragment;
import ctrip.business.viewmodel.ResponseModel;

/**
 * City select: the cities whose name or country holds the typed text (all of them before anything
 * is typed). Tapping one closes the screen with RESULT_OK and the city as "name" and "id".
 */
public class GSCitySelectFragment extends DestSearchFragment {

    public static final int FROM_PAGE_TRAVEL_PLAN = 1;
    /**
     * Callers match this request code in onActivityResult to read the picked city.
     */
    public static final int REQUEST_CODE = 330;

    /**
     * Replaced by each current reply; rows and entries share positions because the adapter is
     * built from this same list.
     */
    private ArrayList<SearchDistrictItemModel> cities = new ArrayList<SearchDistrictItemModel>();

    /** fromPage names the calling page; the screen is the same for every page. */
    public static void goWithActivityForResult(Fragment fragment, int fromPage) {
        GSGenericFragmentActivity.startForResult(fragment, REQUEST_CODE, GSCitySelectFragment.class, new Bundle());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                Intent intent = new Intent();
                // Row positions index cities because both come from the same reply; the district
                // id goes back as the "id" extra.
                intent.putExtra("name", cities.get(position).name);
                intent.putExtra("id", cities.get(position).districtId);
                getActivity().setResult(Activity.RESULT_OK, intent);
                // Finishing through the base class dismisses the host's progress dialog first.
                finishCurrentActivity();
            }
        });
        onSuggestSearch(getEditText(), getListView());
    }

    @Override
    public void setmHintText() {
        getEditText().setHint("输入城市名");
    }

    @Override
    public void onSuggestSearch(final EditText input, final ListView listView) {
        final String keyword = input.getText().toString();
        showProgress();
        ModuleManager.getScheduleSender().doScheduleCitySearch(new DataEvent<SearchDistrictsResponse>() {
            @Override
            public void onSuccess(Object data) {
                // The answer to an older text is dropped: the search for the newer one is on its way.
                if (!keyword.equals(input.getText().toString())) {
                    return;
                }
                // Progress is hidden only for the current text, so it stays up while a newer
                // search is pending.
                hideProgress();
                cities = ((SearchDistrictsResponse) data).districtList;
                ArrayList<String> names = new ArrayList<String>();
                for (SearchDistrictItemModel city : cities) {
                    names.add(city.name + ", " + city.parentName);
                }
                listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                // The empty view shows only when the reply has no cities; its text names the
                // searched keyword, for example 没有找到“abc”.
                mEmptyLt.setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
                mEmptyTv.setText("没有找到“" + keyword + "”");
            }

            @Override
            public void onFail(int errorCode, ResponseModel responseModel) {
                // Any failure, stale or not, hides the progress and leaves the previous list in
                // place.
                hideProgress();
            }
        }, keyword, 1, 50);
    }
}
