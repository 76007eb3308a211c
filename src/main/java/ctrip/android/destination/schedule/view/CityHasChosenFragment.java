/*
 * Shows the cities picked so far and lets the user remove some before moving on to tag selection.
 * The list comes in under "KEY_LIST", and the adapter's callback moves each removed city from
 * chosenCities into removedCities. Leaving by back, the back arrow or the add button returns
 * removedCities as the result when it is not empty, so the caller can drop those cities. Next
 * passes the remaining cities to CityChoosePoiTagFragment and needs at least one.
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.adapter.CityChosenAdapter;
import ctrip.android.destination.schedule.callback.SelectListener;
import ctrip.android.destination.schedule.widget.GridViewWithHeaderAndFooter;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.base.core.util.CheckDoubleClick;

import java.util.ArrayList;

public class CityHasChosenFragment extends GSBaseFragment implements
        View.OnClickListener {

    private GridViewWithHeaderAndFooter chosenGridView;
    /**
     * Replaced by the argument list in onCreate; it stays this empty list when no arguments are
     * given.
     */
    private ArrayList<ScheduleCityInfoModel> chosenCities = new ArrayList<ScheduleCityInfoModel>();
    /**
     * Cities removed on this screen, in removal order; returnResult sends them back under
     * "KEY_LIST".
     */
    private ArrayList<ScheduleCityInfoModel> removedCities = new ArrayList<ScheduleCityInfoModel>();
    private CityChosenAdapter chosenAdapter;
    private View footerView;
    /**
     * Tracks whether the add-city footer is shown, so a removal only has to reveal it once.
     */
    private boolean footerVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "plantravel_selectedcity";
        Bundle args = getArguments();
        if (args != null) {
            chosenCities = (ArrayList<ScheduleCityInfoModel>) args
                    .getSerializable("KEY_LIST");
        }
    }

    /**
     * Started for a result with request code 2, so the caller gets the removed cities back.
     */
    public static void go(Activity activity,
                          ArrayList<ScheduleCityInfoModel> list) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_LIST", list);
        GSGenericFragmentActivity.startForResult(activity,
                2, CityHasChosenFragment.class, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.schedule_city_choose_has_chosen_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.schedule_next_view).setOnClickListener(this);
        view.findViewById(R.id.schedule_back_btn).setOnClickListener(this);
        chosenGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.city_chosen_gridView);
        addHeader(chosenGridView);
        addFooter(chosenGridView);
        // With 50 or more cities the add footer starts hidden and comes back after the first
        // removal. Example: with 50 cities it is hidden, and removing one leaves 49 and shows it.
        if (chosenCities.size() < 50) {
            footerVisible = true;
        } else {
            footerVisible = false;
            footerView.setVisibility(View.GONE);
        }
        chosenAdapter = new CityChosenAdapter(getActivity(), chosenCities,
                new SelectListener<ScheduleCityInfoModel>() {

                    @Override
                    public void accept(ScheduleCityInfoModel city) {
                        // The city is recorded in removedCities before it leaves chosenCities, the
                        // list the adapter was built with.
                        removedCities.add(city);
                        chosenCities.remove(city);
                        if (!footerVisible) {
                            footerView.setVisibility(View.VISIBLE);
                            footerVisible = true;
                        }
                    }
                });
        chosenGridView.setAdapter(chosenAdapter);
    }

    @Override
    public void onClick(View v) {
        if(CheckDoubleClick.isFastDoubleClick()){
            return;
        }

        if (R.id.schedule_next_view == v.getId()) {
            if (chosenCities.size() > 0) {
                CityChoosePoiTagFragment.go(getActivity(), chosenCities);
            } else {
                Toast.makeText(getActivity(), "至少选择一个城市！",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (R.id.schedule_city_choose_add_btn == v.getId() || R.id.schedule_back_btn == v.getId()) {
            if (R.id.schedule_city_choose_add_btn == v.getId()) {
                TraceUtil.write("c_addcity");
            }
            // The result is set only when something was removed; otherwise the activity finishes
            // without a result being set here.
            if (!removedCities.isEmpty()) {
                returnResult();
            }
            getActivity().finish();
        }
    }

    @Override
    public boolean onBack() {
        boolean handled = false;
        if (!removedCities.isEmpty()) {
            returnResult();
            getActivity().finish();
            handled = true;
        }
        return handled;
    }

    private void returnResult() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_LIST", removedCities);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    private void addFooter(GridViewWithHeaderAndFooter view) {
        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.schedule_city_choose_has_chosen_footer_layout, null);
        TextView addCityButton = (TextView) footerView.findViewById(R.id.schedule_city_choose_add_btn);
        addCityButton.setOnClickListener(this);
        view.addFooterView(footerView);
    }

    private void addHeader(GridViewWithHeaderAndFooter view) {
        // The header is a plain white view 30 pixels high that spaces the grid from the top.
        LinearLayout.LayoutParams headerParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 30);
        View headerView = new View(getContext());
        headerView.setBackgroundColor(Color.parseColor("#ffffff"));
        headerView.setLayoutParams(headerParam);
        view.addHeaderView(headerView);
    }
}
