/*
 * Shows one tab of a city picker: a left list of categories and a right pinned-section list of the
 * chosen category's groups and cities, and keeps track of which cities the user has picked.
 * newInstance puts the shared model and a page index into the arguments. onCreate takes the
 * domestic list for index 0 and the overseas list otherwise, and onViewCreated needs that list to
 * be non-empty because it binds its first category. Each city tap first asks the callback, whose
 * handler may set interruptFlag, and then toggles the city's isSelected flag, this fragment's
 * chosen list and the category's own chosen list together. It then refreshes the category list so
 * the category's dot updates, while the host activity can also edit the chosen list directly
 * through addCity and removeCity.
 */
package ctrip.android.destination.schedule.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.destination.business.districtEx.model.ScheduleCategoryInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.adapter.CitySectionAdapter;
import ctrip.android.destination.schedule.model.ScheduleCityChooseUIModel;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.common.CompatArrayAdapter;
import ctrip.android.destination.view.widget.PinnedSectionAndRefreshListView;

import java.util.ArrayList;

public class CityChooseFragment extends GSBaseFragment implements AdapterView.OnItemClickListener {
    private PinnedSectionAndRefreshListView pinnedListView;
    private ListView categoryListView;
    public CategoryAdapter mCategoryAdapter;
    public CitySectionAdapter sectionAdapter;
    private ArrayList<ScheduleCategoryInfoModel> categories;
    private CityChooseCallback callback;
    /**
     * When true, a city tap may only deselect; the host sets it from onCitySelectionChanged, which
     * runs before the tap handler reads the flag.
     */
    private boolean interruptFlag = false;// 是否中断显示flag

    /**
     * The category row and model last highlighted; onItemClick clears isSelected on the old model
     * before marking the new one, so only one category is drawn as selected.
     */
    private View selectedView;
    private ScheduleCategoryInfoModel selectedCategory;
    /**
     * Every city picked on this page, plus cities the host adds through addCity; the list allows
     * duplicates, and remove drops only the first equal entry.
     */
    private ArrayList<ScheduleCityInfoModel> hasChosenCities = new ArrayList<>();

    public static CityChooseFragment newInstance(ScheduleCityChooseUIModel cityChooseUIModel,
                                                 int pageIndex) {
        CityChooseFragment fragment = new CityChooseFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_VALUE", cityChooseUIModel);
        args.putInt("KEY_INDEX", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取已选item
     */
    public ArrayList<ScheduleCityInfoModel> getHasChosenCities() {
        return hasChosenCities;
    }


    public void setCallback(CityChooseCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置中断显示 flag
     */
    public void setInterruptFlag(boolean flag) {
        this.interruptFlag = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ScheduleCityChooseUIModel cityChooseUIModel = (ScheduleCityChooseUIModel) args.getSerializable("KEY_VALUE");
            int pageIndex = args.getInt("KEY_INDEX");
            // Index 0 is the domestic page and any other index is the overseas page.
            categories = pageIndex == 0 ? cityChooseUIModel.inchinaList : cityChooseUIModel.overseaList;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.schedule_city_choose_fragment_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categoryListView = (ListView) view.findViewById(R.id.categoryListView);
        pinnedListView = (PinnedSectionAndRefreshListView) view.findViewById(R.id.cityChoose_PinnedSectionListView);
        pinnedListView.setPinnedSectionListItemHeight(20);
        //  去除底部的loading
        pinnedListView.hideDefaultFooterView();
        pinnedListView.setDefFooterViewVisible(View.GONE);
        // 左侧分类列表及点击事件
        mCategoryAdapter = new CategoryAdapter(getActivity());
        categoryListView.setAdapter(mCategoryAdapter);
        // categories is set in onCreate only when arguments exist, so this fragment must be
        // created through newInstance.
        mCategoryAdapter.addAll(categories);
        mCategoryAdapter.notifyDataSetChanged();
        categoryListView.setOnItemClickListener(this);

        // 首次加载左侧第一个分类所包含的字母列表和城市列表
        bindCityList(categories.get(0), 0);

        // The first row view exists only after the list has laid out, so highlighting it is
        // posted; setting isSelected on the model also keeps the row highlighted when getView
        // redraws it later.
        categoryListView.post(new Runnable() {
            @Override
            public void run() {
                selectedView = categoryListView.getChildAt(0);
                selectedCategory = categories.get(0);
                selectedCategory.isSelected = true;
                ((TextView) selectedView.findViewById(R.id.category_name)).setTextColor(Color.parseColor("#009ee1"));
                selectedView.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the old model's flag is cleared here; the old row's look is reset when
        // notifyDataSetChanged redraws all rows from isSelected.
        if (selectedView != null && selectedCategory != null) {
            selectedCategory.isSelected = false;
        }
        ScheduleCategoryInfoModel category = (ScheduleCategoryInfoModel) parent.getItemAtPosition(position);
        selectedView = view;
        selectedCategory = category;
        selectedCategory.isSelected = true;
        mCategoryAdapter.notifyDataSetChanged();
        // 分类改变则重新绑定列表
        bindCityList(category, position);
    }

    // 左侧列表选中分类名称或已选城市小绿点
    public class CategoryAdapter extends CompatArrayAdapter<ScheduleCategoryInfoModel> {
        /**
         * Holds the holder of the row built or reused most recently; getView reassigns it on each
         * call.
         */
        CategoryViewHolder viewHolder;

        public CategoryAdapter(Context context) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScheduleCategoryInfoModel category = getItem(position);
            // A recycled row and its tagged holder are reused, so every visual property below is
            // set on each call; otherwise a recycled row would keep the previous category's
            // colours and dot.
            if (convertView == null) {
                viewHolder = new CategoryViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_city_choose_category_listview_item, null);
                viewHolder.pointIcon = (ImageView) convertView.findViewById(R.id.point_icon);
                viewHolder.categoryName = (TextView) convertView.findViewById(R.id.category_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CategoryViewHolder) convertView.getTag();
            }
            viewHolder.categoryName.setText(category.name);

            /**
             * 该分类是否有已选城市
             */
            viewHolder.pointIcon.setVisibility(category.hasChosenCitiesList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
            /**
             * 分类选中-字颜色
             */
            viewHolder.categoryName.setTextColor(category.isSelected ? Color.parseColor("#009ee1") : Color.parseColor("#444444"));

            /**
             * 分类选中时-item背景色
             */
            if (category.isSelected) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundResource(R.drawable.schedule_city_choose_category_bg);
            }
            return convertView;
        }

        private class CategoryViewHolder {
            public ImageView pointIcon;
            public TextView categoryName;
        }
    }

    /**
     * 绑定分组、城市列表
     */
    private void bindCityList(final ScheduleCategoryInfoModel category, int position) {
        // A new adapter is built on each category change over that category's groupsList, and the
        // listener captures category so that select and deselect update that category's
        // hasChosenCitiesList.
        sectionAdapter = new CitySectionAdapter(getActivity(), category.groupsList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.schedule_city_name);
                ScheduleCityInfoModel cityInfoModel = (ScheduleCityInfoModel) parent.getItemAtPosition(position);
                // Runs before the flag is read below, with the city's state from before the tap,
                // so the host can set interruptFlag for this very tap.
                if (callback != null) {
                    callback.onCitySelectionChanged(cityInfoModel.isSelected);
                }

                // With the flag set, unselected cities are left as they are and no change is
                // reported; only a tap on a selected city removes it.
                if (interruptFlag) {// 如果中断显示City
                    if (cityInfoModel.isSelected) {// 如果已经选中
                        deselectCity(view, textView, cityInfoModel, category);
                        mCategoryAdapter.notifyDataSetChanged();
                        if (callback != null) {
                            callback.onChosenCitiesChanged();
                        }
                    }
                } else {
                    // For example, a selected city is removed from hasChosenCities and from its
                    // category list, which hides the category dot once that list is empty.
                    if (cityInfoModel.isSelected) {// 如果已经选中
                        deselectCity(view, textView, cityInfoModel, category);
                    } else {// 没选中
                        selectCity(view, textView, cityInfoModel, category);
                    }
                    mCategoryAdapter.notifyDataSetChanged();

                    if (callback != null) {
                        callback.onChosenCitiesChanged();
                    }
                }
            }

        });
        pinnedListView.setAdapter(sectionAdapter);
        sectionAdapter.notifyDataSetChanged();
    }

    /**
     * 选中city
     */
    private void selectCity(View view, TextView textView, ScheduleCityInfoModel cityInfoModel, ScheduleCategoryInfoModel category) {
        // Adds to both lists without a duplicate check; the tap handler calls this only for a city
        // whose isSelected is false.
        hasChosenCities.add(cityInfoModel);
        cityInfoModel.isSelected = true;
        view.setBackgroundResource(R.drawable.schedule_city_choose_item_bg_pressed);
        textView.setTextColor(Color.parseColor("#009ee1"));
        category.hasChosenCitiesList.add(cityInfoModel);
    }

    /**
     * 解除选中city
     */
    private void deselectCity(View view, TextView textView, ScheduleCityInfoModel cityInfoModel, ScheduleCategoryInfoModel category) {
        cityInfoModel.isSelected = false;
        // remove uses equals and drops one matching entry from each list.
        hasChosenCities.remove(cityInfoModel);
        view.setBackgroundResource(R.drawable.schedule_city_choose_item_bg);
        textView.setTextColor(Color.parseColor("#444444"));
        category.hasChosenCitiesList.remove(cityInfoModel);
    }

    /**
     * Touches only this page's chosen list; callers update isSelected and the category's
     * hasChosenCitiesList themselves, as markSelected does.
     */
    public void addCity(ScheduleCityInfoModel cityInfoModel) {
        hasChosenCities.add(cityInfoModel);
    }

    public void removeCity(ScheduleCityInfoModel cityInfoModel) {
        hasChosenCities.remove(cityInfoModel);
    }

    /**
     * 已选城市变化监听接口
     */
    interface CityChooseCallback {
        /**
         * Called with the tapped city's isSelected value before it is toggled.
         */
        void onCitySelectionChanged(boolean isSelected);

        /**
         * Called after a tap has changed the chosen set.
         */
        void onChosenCitiesChanged();
    }
}
