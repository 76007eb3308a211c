/*
 * Hosts the city picker: a two-page pager with a domestic and an overseas CityChooseFragment, a
 * count of chosen cities and buttons for search, next step and back. onCreate builds the views and
 * the pager adapter, then loadCityData builds cityData, which getItem hands to each page as the
 * pager creates it. Each page's callback enforces a 50-city limit across both pages and refreshes
 * the count, and getAllChosenCities joins both pages' chosen lists. Results with request code 1
 * (search) and 2 (chosen list) mark or unmark matching cities by cid and name in cityData, then
 * refresh both pages. loadCityData also asks the server for an updated city file and stores any
 * download in preferences.
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import ctrip.android.destination.business.districtEx.QueryFileUpdatesResponse;
import ctrip.android.destination.business.districtEx.model.ScheduleCategoryInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleGroupInfoModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.util.CityDataLoader;
import ctrip.android.destination.schedule.model.ScheduleCityChooseUIModel;
import ctrip.android.destination.schedule.widget.ScheduleTabIndicator;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.help.PreferencesHelper;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseActivity;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.util.GSOkHttpClient;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.business.viewmodel.ResponseModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class CityChoosePagerActivity extends GSBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ScheduleTabIndicator tabIndicator;
    private ScheduleCityChooseUIModel cityData;// 国内外城市列表
    private FrameLayout4Loading loadingView;

    private CityChooseFragment domesticFragment;// 国内城市列表
    private CityChooseFragment overseaFragment;// 国外城市列表
    private TextView chosenCountText;


    /**
     * Hash of the last stored city file, sent with the update query; it is replaced in preferences
     * only after a successful download.
     */
    private String fileHash;
    /**
     * Set by markSelected once the search result has been matched; it stops the overseas pass and
     * the excluded-city add, and onActivityResult resets it to false after each search result.
     */
    private boolean skipOverseaAdd = false;
    public static void start(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, CityChoosePagerActivity.class);
        fromActivity.startActivity(intent);
    }

    // **************************************************************//
    // **************************Life Cycle*************************//
    // *************************************************************//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pages are not restored after recreation: getItem builds them again from this activity's
        // city data and sets their callbacks.
        super.onCreate(null);
        PageCode = "plantravel_city";
        isSlideSwitch = false;

        // 城市列表
        fileHash = PreferencesHelper.getScheduleUpdateFileHash();
        // getItem reads cityData, so pages must not be created before loadCityData has set it.
        initViews();
        loadCityData();
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the previous one is ignored.
        if (!CheckDoubleClick.isFastDoubleClick()) {
            if (R.id.schedule_next_step_view == v.getId()) {
                TraceUtil.write("c_next");
                // 下一步，查看已选
                // 如果选中的为0时，不让点击“下一步”，给与toast提示
                if (getAllChosenCities().isEmpty()) {
                    Toast.makeText(this, "请选择城市!", Toast.LENGTH_SHORT).show();
                } else {
                    CityHasChosenFragment.go(this, getAllChosenCities());
                }
            } else if (R.id.schedule_plan_search_btn == v.getId()) {
                // 点击搜索
                CityChooseSearchFragment.go(this);
            } else if (R.id.schedule_plan_back_btn == v.getId()) {
                // 关闭
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results, or a true result from Checker.needBreak, change nothing and
        // skip the refresh below.
        if (resultCode != RESULT_OK || data == null || Checker.needBreak(this))
            return;
        // 可能从搜索结果或已选结果页返回
        // 根据返回的requestCode，确定从哪个页面返回，
        if (requestCode == 1) {
            // 从搜索城市结果返回
            Bundle bundle = data.getExtras();
            ScheduleCityInfoModel city = (ScheduleCityInfoModel) bundle.getSerializable("KEY_MODEL");
            // 找到国内中被选中的城市
            if (city != null) {
                // A city already in either page's chosen list, matched by cid and name, is not
                // added again; this return also skips the refresh.
                if (isChosen(city)) {
                    return;
                }
                // There are three outcomes. If the city is in the domestic lists, markSelected
                // adds its first match to the domestic page and sets skipOverseaAdd, so the
                // overseas pass and the excluded add are skipped. If it is only in the overseas
                // lists, the overseas pass adds it there and sets the flag. If it is in neither,
                // the flag stays false and the returned city itself is flagged isExcluded and kept
                // in the overseas page's chosen list.
                markSelected(city, domesticFragment, cityData.inchinaList);
                if (!skipOverseaAdd)
                    markSelected(city, overseaFragment, cityData.overseaList);
                // 添加city时，表明该city需要排除在 解除选中 列表之中
                if (!skipOverseaAdd) {
                    city.isExcluded = true;
                    overseaFragment.addCity(city);
                }

                // Reset so the next search result starts with both passes enabled.
                skipOverseaAdd = false;
            }

        } else if (requestCode == 2) {
            // 从已选城市结果返回
            Bundle bundle = data.getExtras();
            ArrayList<ScheduleCityInfoModel> removedCities = (ArrayList<ScheduleCityInfoModel>) bundle.getSerializable("KEY_LIST");
            // Cities found in the category lists are unmarked by cid and name on both pages;
            // cities added as excluded are in no category list, so removeExcluded drops them by
            // name from the overseas chosen list.
            if (removedCities != null) {
                // 查找并解除国内、海外中这些已被选中的城市
                unmarkSelected(removedCities, domesticFragment, cityData.inchinaList);
                unmarkSelected(removedCities, overseaFragment, cityData.overseaList);

                removeExcluded(removedCities);
            }
        }
        // refresh
        refreshAdapters();

        // Recounts both pages so the label matches the lists after marks and removals.
        chosenCountText.setText("(已选 " + getAllChosenCities().size() + " 项)");

    }


    // **************************************************************//
    // *****************************Methods*************************//
    // *************************************************************//
    private void initViews() {
        setContentView(R.layout.schedule_city_choose_main_layout);
        loadingView = (FrameLayout4Loading) findViewById(R.id.schedule_plan_loading_view);
        findViewById(R.id.schedule_next_step_view).setOnClickListener(this);
        findViewById(R.id.schedule_plan_search_btn).setOnClickListener(this);
        findViewById(R.id.schedule_plan_back_btn).setOnClickListener(this);
        chosenCountText = (TextView) findViewById(R.id.hasChoseCityCountTv);
        viewPager = (ViewPager) findViewById(R.id.schedule_city_choose_viewpager);
        // The pager does not save or restore its own state, which matches onCreate passing null to
        // the base class.
        viewPager.setSaveEnabled(false);
        tabIndicator = (ScheduleTabIndicator) findViewById(R.id.schedule_city_choose_indicator);
        tabIndicator.setShowDividingLine(true);
        // Pages are created through getItem, which also sets domesticFragment and overseaFragment.
        CityPagerAdapter adapter = new CityPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(0, viewPager);
    }

    private void loadCityData() {
        loadingView.showLoadingView();
        // cityData is built here, before any server reply; a downloaded file is only saved to
        // preferences and does not change cityData on this screen.
        cityData = CityDataLoader.buildScheduleCityChooseModel(this);
        // The query passes 1 and the stored fileHash; onSuccess downloads only when a fileUrl
        // comes back.
        ModuleManager.getScheduleSender().queryScheduleCityJsonFile(new DataEvent<QueryFileUpdatesResponse>() {

            @Override
            public void onSuccess(Object data) {
                QueryFileUpdatesResponse fileUpdates = (QueryFileUpdatesResponse) data;
                if (!TextUtils.isEmpty(fileUpdates.fileUrl)) {
                    OkHttpClient okHttpClient = GSOkHttpClient.getInstance().getOkHttpClient();
                    okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
                    okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
                    okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);

                    try {
                        Request request = new Request
                                .Builder()
                                .url(fileUpdates.fileUrl)
                                .get()
                                .build();
                        // enqueue runs the request off the calling thread and returns at once; the
                        // callbacks touch only preferences, not views.
                        GSOkHttpClient.getInstance().getOkHttpClient()
                                .newCall(request)
                                .enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Request request, IOException e) {

                                    }

                                    @Override
                                    public void onResponse(Response response) throws IOException {
                                        if (response != null && response.isSuccessful()) {
                                            // string() reads the whole body and closes it; the
                                            // hash is saved after the data, and only when the
                                            // server sent one.
                                            PreferencesHelper.saveScheduleCityData(response.body().string());
                                            if (!TextUtils.isEmpty(fileUpdates.fileHash)) {
                                                PreferencesHelper.saveScheduleUpdateFileHash(fileUpdates.fileHash);
                                            }
                                        } else if (response != null) {
                                            // An unsuccessful response's body is closed so its
                                            // connection is released.
                                            response.body().close();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int responseCode, ResponseModel _responseModel) {
            }
        },1,fileHash);

        // Hidden right after the query is issued; the loading view does not wait for the query or
        // the download.
        loadingView.hideLoadingView();

    }

    /**
     * 在分类列表中查找与被选中城市id、name相同的城市，并将其标记为选中
     */
    private void markSelected(ScheduleCityInfoModel selectedCity, CityChooseFragment fragment,
                              ArrayList<ScheduleCategoryInfoModel> categories) {
        for (ScheduleCategoryInfoModel category : categories) {
            for (ScheduleGroupInfoModel group : category.groupsList) {
                for (ScheduleCityInfoModel city : group.citiesList) {
                    if (selectedCity.cid == city.cid && selectedCity.name.equals(city.name)) {
                        city.isSelected = true;
                        if (!skipOverseaAdd)
                            fragment.addCity(city);
                        category.hasChosenCitiesList.add(city);
                        // Setting the flag here is also what tells onActivityResult that the city
                        // was found in this list.
                        skipOverseaAdd = true;
                        // This break only leaves the innermost city loop. The outer loops keep
                        // searching, so a city listed in several groups or categories is marked in
                        // each one, and counted once.
                        break;
                    }
                }
            }
        }
    }

    /**
     * 查找并解除国内、海外中这些已被选中的城市
     */
    private void unmarkSelected(ArrayList<ScheduleCityInfoModel> removedCities, CityChooseFragment fragment,
                                ArrayList<ScheduleCategoryInfoModel> categories) {
        for (ScheduleCategoryInfoModel category : categories) {
            for (ScheduleGroupInfoModel group : category.groupsList) {
                for (ScheduleCityInfoModel city : group.citiesList) {
                    // Every removed city is checked against every listed city, so a city that
                    // appears in several groups is unmarked in each; removeCity on a page that
                    // does not hold the city leaves its list unchanged.
                    for (ScheduleCityInfoModel cityInfoModel : removedCities) {
                        if (cityInfoModel.cid == city.cid && cityInfoModel.name.equals(city.name)) {
                            city.isSelected = false;
                            fragment.removeCity(city);
                            category.hasChosenCitiesList.remove(city);
                        }
                    }
                }
            }
        }
    }

    // 判断该城市是否已经选中
    private boolean isChosen(ScheduleCityInfoModel selectedCity) {
        boolean found = false;
        ArrayList<ScheduleCityInfoModel> hasChosenCities = getAllChosenCities();
        // Checks the combined list, so a city chosen on either page counts as chosen.
        for (ScheduleCityInfoModel city : hasChosenCities) {
            if (selectedCity.cid == city.cid && selectedCity.name.equals(city.name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // 从海外已选列表中移除被取消选中的、单独添加的城市
    private void removeExcluded(ArrayList<ScheduleCityInfoModel> removedCities) {
        // Matches are collected in a separate list and removed after both loops, because removing
        // from overseas while iterating it would end the loop with a
        // ConcurrentModificationException.
        ArrayList<ScheduleCityInfoModel> excludeCities = new ArrayList<ScheduleCityInfoModel>();
        ArrayList<ScheduleCityInfoModel> overseas = overseaFragment.getHasChosenCities();
        if (!overseas.isEmpty()) {
            for (ScheduleCityInfoModel removedCity : removedCities) {
                for (ScheduleCityInfoModel chosenCity : overseas) {
                    // Only cities added through the search-result path carry isExcluded. For
                    // example, removing an excluded city removes every excluded chosen entry with
                    // the same name, even one whose cid differs.
                    if (removedCity.isExcluded && chosenCity.isExcluded) {
                        // 排除重复的
                        if (removedCity.name.equals(chosenCity.name)) {
                            excludeCities.add(chosenCity);
                        }
                    }
                }
            }
            if (!excludeCities.isEmpty()) {
                overseas.removeAll(excludeCities);
            }
        }

    }

    private void refreshAdapters() {
        // Both pages' adapters are created in each fragment's onViewCreated, so both pages must
        // have built their views before this runs.
        domesticFragment.sectionAdapter.notifyDataSetChanged();
        domesticFragment.mCategoryAdapter.notifyDataSetChanged();
        overseaFragment.sectionAdapter.notifyDataSetChanged();
        overseaFragment.mCategoryAdapter.notifyDataSetChanged();
    }

    // 合并 国内、国外 选中的城市
    private ArrayList<ScheduleCityInfoModel> getAllChosenCities() {
        // A new list is built on each call, with domestic cities first and then overseas ones;
        // duplicates are kept as they are.
        ArrayList<ScheduleCityInfoModel> cities = new ArrayList<>();
        ArrayList<ScheduleCityInfoModel> inchinaCities = domesticFragment.getHasChosenCities();
        ArrayList<ScheduleCityInfoModel> inforeignCities = overseaFragment.getHasChosenCities();

        for (ScheduleCityInfoModel city : inchinaCities) {
            cities.add(city);
        }

        for (ScheduleCityInfoModel city : inforeignCities) {
            cities.add(city);
        }

        return cities;
    }

    // **************************************************************//
    // ***************************Inner Class***********************//
    // ************************************************************//
    private class CityPagerAdapter extends FragmentStatePagerAdapter {

        public CityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            if (0 == i) {
                // Each call builds a fresh fragment and replaces the stored reference, so the
                // activity works with the page created last.
                domesticFragment = CityChooseFragment.newInstance(cityData, i);
                domesticFragment.setCallback(new CityChooseFragment.CityChooseCallback() {
                    @Override
                    public void onCitySelectionChanged(boolean isSelected) {
                        // Runs before the tap is applied, with the tapped city's current state.
                        // For example, with 50 chosen, tapping an unselected city (isSelected
                        // false) shows the toast and sets the flag, so the fragment adds nothing;
                        // tapping a selected one clears the flag and the city is removed, leaving
                        // 49. Below 50 the flag is cleared.
                        if (getAllChosenCities().size() >= 50) {// 已选城市数量达到50的临界值
                            if (!isSelected) {
                                Toast.makeText(CityChoosePagerActivity.this, "最多不能超过50个城市！", Toast.LENGTH_SHORT).show();
                                domesticFragment.setInterruptFlag(true);
                            } else {
                                domesticFragment.setInterruptFlag(false);
                            }
                        } else {
                            domesticFragment.setInterruptFlag(false);
                        }
                    }


                    @Override
                    public void onChosenCitiesChanged() {
                        // Recounts both pages after each change on this page.
                        chosenCountText.setText("(已选 " + getAllChosenCities().size() + " 项)");
                    }
                });
                fragment = domesticFragment;
            } else {
                overseaFragment = CityChooseFragment.newInstance(cityData, i);
                overseaFragment.setCallback(new CityChooseFragment.CityChooseCallback() {
                    @Override
                    public void onCitySelectionChanged(boolean isSelected) {
                        // Same 50-city check as the domestic page, counting both pages together,
                        // but it sets the flag on the overseas page.
                        if (getAllChosenCities().size() >= 50) {// 已选城市数量达到50的临界值
                            if (!isSelected) {
                                Toast.makeText(CityChoosePagerActivity.this, "最多不能超过50个城市！", Toast.LENGTH_SHORT).show();
                                overseaFragment.setInterruptFlag(true);
                            } else {// 是点击已选城市
                                overseaFragment.setInterruptFlag(false);
                            }
                        } else {
                            overseaFragment.setInterruptFlag(false);
                        }

                    }

                    @Override
                    public void onChosenCitiesChanged() {
                        chosenCountText.setText("(已选 " + getAllChosenCities().size() + " 项)");
                    }
                });
                fragment = overseaFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // There are two pages: index 0 is domestic and 1 is overseas, and getItem passes the
            // index to newInstance, which picks the list.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "国内" : "海外";
        }
    }
}
