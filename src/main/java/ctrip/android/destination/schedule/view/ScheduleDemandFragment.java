/*
 * Loads district and theme-tag filter options through the schedule sender and shows them in two
 * grids, alongside a seek bar for the number of travel days. One district can be picked at a time,
 * and up to maxTagCount tags can be picked. The recommend button turns these choices into a hybrid
 * page URL. The districts and tags lists are shared by the click handlers and both adapters.
 * Handlers change the models' selection flags and then call notifyDataSetChanged. loadData swaps
 * in new lists and attaches the adapters only after a successful response.
 */
package ctrip.android.destination.schedule.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.destination.business.districtEx.GetScheduleFilterResponse;
import ctrip.android.destination.business.districtEx.model.CommonTagInfoModel;
import ctrip.android.destination.business.districtEx.model.DistrictSummaryInfoModel;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.model.SheduleDistrictSummaryInfoModel;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseFragment;
import ctrip.android.destination.view.common.GSGenericFragmentActivity;
import ctrip.android.destination.view.common.ReqCallback;
import ctrip.android.destination.view.external.GSH5Util;
import ctrip.android.destination.view.gshome.mvp.general.GSGridView;
import ctrip.android.destination.view.support.CityModelHelper;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.android.destination.view.widget.FrameLayout4Loading;
import ctrip.android.destination.view.widget.ScheduleSelectSeekBar;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.viewmodel.ResponseModel;

import java.util.ArrayList;

/**
 * Fragment that collects trip preferences (days, destination, themes) and opens the matching
 * search list page.
 */
public class ScheduleDemandFragment extends GSBaseFragment {
  private static String areaListKey = "AREA_LIST";
  private static String tagListKey = "TAG_LIST";

  private GSGridView areaGridView;
  private GSGridView tagGridView;
  private FrameLayout4Loading loadingView;
  private ScheduleSelectSeekBar daySeekBar;
  private TextView daySelectedText;
  private FrameLayout backContainer;
  private TextView recommendButton;

  private Activity activity;
  private DistrictAdapter districtAdapter;
  private TagAdapter tagAdapter;

  /**
   * Adapters read these fields on every call, so replacing the list references in loadData is
   * enough for the grids to show the new data.
   */
  private ArrayList<SheduleDistrictSummaryInfoModel> districts = new ArrayList<>();
  private ArrayList<SheduleCommonTagInfoModel> tags = new ArrayList<>();

  /**
   * One-based day count sent as the days parameter, and 1 until the seek bar reports a value.
   */
  private int selectedDays = 1;
  /**
   * Limit on how many tags may be selected, checked before a new tag is added.
   */
  private int maxTagCount = 5;
  /**
   * Sent as desttype. It stays 0 until the user taps a district or parseDistricts preselects the
   * nearby entry.
   */
  private int selectedDistrictId = 0;

  /**
   * Opens the generic host activity with this fragment class and an empty argument bundle.
   */
  public static void go(Activity activity) {
    GSGenericFragmentActivity.start(activity, ScheduleDemandFragment.class, new Bundle());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The cast assumes the attaching context is an Activity and throws ClassCastException
    // otherwise.
    activity = (Activity) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.shedule_demand_layout, null);
    areaGridView = (GSGridView) view.findViewById(R.id.area_list_gv);
    tagGridView = (GSGridView) view.findViewById(R.id.sort_list_gv);
    loadingView = (FrameLayout4Loading) view.findViewById(R.id.shedule_loading_view);
    daySeekBar = (ScheduleSelectSeekBar) view.findViewById(R.id.schedule_day_ssb);
    daySelectedText = (TextView) view.findViewById(R.id.shedule_tv);
    backContainer = (FrameLayout) view.findViewById(R.id.ll_destination_goback);
    recommendButton = (TextView) view.findViewById(R.id.shedule_recommend_btn);
    // Both adapters are created here but attached to the grids only in the load callback.
    districtAdapter = new DistrictAdapter();
    tagAdapter = new TagAdapter();

    // Runs after the view lookups because loadData uses loadingView and both grids.
    loadData();

    backContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });

    daySeekBar.setCallBack(new ScheduleSelectSeekBar.SelectCallBack() {
      @Override
      public void selected(int value, ArrayList<String> values) {
        // The value is one-based, so value 3 reads values.get(2) and shows that label with a day
        // suffix.
        selectedDays = value;
        TraceUtil.write("c_travel_day_" + value);
        daySelectedText.setText(values.get(value - 1) + "天");
      }
    });

    areaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: every district is cleared first and only the tapped one is marked.
        // Tapping the same one again keeps it selected.
        for (SheduleDistrictSummaryInfoModel district : districts) {
          district.hasSelected = false;
        }

        SheduleDistrictSummaryInfoModel district = (SheduleDistrictSummaryInfoModel) parent.getItemAtPosition(position);
        district.hasSelected = true;
        selectedDistrictId = district.districtId;
        districtAdapter.notifyDataSetChanged();
        TraceUtil.write("c_destination_" + district.districtId);
      }
    });

    tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Starting with only "no limit" selected, tapping theme A clears "no limit" and selects A.
        // Tapping A again leaves zero selected, so "no limit" comes back. Tapping "no limit"
        // clears all other tags.
        SheduleCommonTagInfoModel tag = (SheduleCommonTagInfoModel) parent
                .getItemAtPosition(position);

        // The "no limit" tag; a detached placeholder when the list has none
        SheduleCommonTagInfoModel noLimit = new SheduleCommonTagInfoModel();
        for (SheduleCommonTagInfoModel item : tags) {
          if ("不限".equals(item.tagName)) {
            noLimit = item;
            break;
          }
        }

        // Deselecting never hits the cap, so it needs no count check. Only an empty result needs
        // the "no limit" fallback.
        if (tag.isSelected) {
          tag.isSelected = false;
          int selectedCount = 0;
          for (SheduleCommonTagInfoModel item : tags) {
            if (item.isSelected) {
              selectedCount++;
            }
          }
          if (selectedCount == 0) {
            noLimit.isSelected = true;
          }
          tagAdapter.notifyDataSetChanged();
        } else {
          // Selecting "no limit" is exclusive. Every tag is cleared, then only this one is set.
          if ("不限".equals(tag.tagName)) {
            for (SheduleCommonTagInfoModel item : tags) {
              item.isSelected = false;
            }
            tag.isSelected = true;
            tagAdapter.notifyDataSetChanged();
          } else {
            // A nearby tag leaves "no limit" as it is, so the two can be selected together, and
            // "no limit" then counts toward the cap.
            if (!("周边".equals(tag.tagName))) {
              if (noLimit.isSelected) {
                noLimit.isSelected = false;
              }
            }

            // The count is taken after "no limit" may have been cleared. With 4 themes plus "no
            // limit" selected, picking a fifth theme first drops "no limit" to 4 selected, so it
            // is allowed.
            int selectedCount = 0;
            for (SheduleCommonTagInfoModel item : tags) {
              if (item.isSelected) {
                selectedCount++;
              }
            }

            // With maxTagCount selected, the tap is refused with a toast and nothing changes. The
            // toast text holds its own literal 5.
            if (selectedCount >= maxTagCount) {
              Toast.makeText(getActivity(), "最多选5个", Toast.LENGTH_SHORT).show();
            } else {
              tag.isSelected = true;
              tagAdapter.notifyDataSetChanged();
              TraceUtil.write("c_travel_theme_" + tag.tagId);
            }
          }
        }
      }
    });

    // Cached coordinates are read once when the view is built and turned into strings. The
    // recommend handler sends these values even if the cache changes later.
    String latitude = CityModelHelper.getCachedLatitude() + "";
    String longitude = CityModelHelper.getCachedLongitude() + "";

    recommendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Joins the ids of selected tags with pipes, for example ids 3 and 7 give "3|7|".
        StringBuffer sb = new StringBuffer();
        for (SheduleCommonTagInfoModel tag : tags) {
          if (tag.isSelected) {
            sb.append(tag.tagId + "|");
          }
        }

        String selectedTypeIds = "";
        // Drops the trailing pipe, turning "3|7|" into "3|7". With no tag selected the theme
        // parameter is an empty string.
        if (sb.length() > 0) {
          selectedTypeIds = sb.subSequence(0, sb.length() - 1).toString();
        }

        // The argument array must keep the order of the placeholders: days and desttype as %d,
        // then theme, lat and lon as %s.
        GSH5Util.goByHybirdUrl(getActivity(), "", "destination/journey/index.html#journeys/searchlist.html?days=%d&desttype=%d&theme=%s&lat=%s&lon=%s", new Object[]{selectedDays, selectedDistrictId, selectedTypeIds, latitude, longitude});
      }
    });

    loadingView.setRefreashClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry from the exception view repeats the whole request, which replaces both lists and
        // any selections.
        loadData();
      }
    });

    // Sets the inherited PageCode field before the view is returned.
    PageCode = "plantravel_day";
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Shows the loading view, then requests districts and tags. Success rebuilds both lists and
   * attaches the adapters. Failure shows the exception view, whose retry calls this method again.
   */
  private void loadData() {
    loadingView.showLoadingView();
    ModuleManager.getScheduleSender().getScheduleAreaAndTags(new ReqCallback<GetScheduleFilterResponse>(getActivity()) {
      protected void onReqSuccess(Object o) {
        handleResponse((GetScheduleFilterResponse) o);
      }

      protected void handleResponse(GetScheduleFilterResponse filterResponse) {
        loadingView.hideLoadingView();
        // On a null response the previous lists are kept, which are empty on first load, but the
        // adapters are still attached.
        if (filterResponse != null) {
          districts = parseDistricts(filterResponse.districtList);
          tags = parseTags(filterResponse.tagList);
        }
        // Setting the adapter again after the lists change makes each grid reread getCount from
        // the new lists.
        areaGridView.setAdapter(districtAdapter);
        tagGridView.setAdapter(tagAdapter);
      }

      @Override
      public void onFail(int errorCode, ResponseModel responseModel) {
        super.onFail(errorCode, responseModel);
        loadingView.hideLoadingView();
        loadingView.showExceptionView(responseModel);
      }
    });
  }

  /**
   * Copies each server district into a local model that carries a hasSelected flag. As a side
   * effect it may set selectedDistrictId.
   */
  private ArrayList<SheduleDistrictSummaryInfoModel> parseDistricts(ArrayList<DistrictSummaryInfoModel> districtSummaryInfoModels) {
    ArrayList<SheduleDistrictSummaryInfoModel> sheduleDistrictSummaryInfoModels = new ArrayList<>();

    for (DistrictSummaryInfoModel districtSummaryInfoModel :
            districtSummaryInfoModels) {
      SheduleDistrictSummaryInfoModel model = new SheduleDistrictSummaryInfoModel();
      model.name = districtSummaryInfoModel.name;
      model.distance = districtSummaryInfoModel.distance;
      model.districtId = districtSummaryInfoModel.districtId;
      model.imgUrl = districtSummaryInfoModel.imgUrl;
      // The nearby entry is kept only when both cached coordinates are nonzero. In that case it is
      // preselected and its id becomes selectedDistrictId. Otherwise it is dropped and the id is
      // left unchanged.
      if ("周边".equals(model.name)) {
        double latitude = CityModelHelper.getCachedLatitude();
        double longitude = CityModelHelper.getCachedLongitude();

        // The nearby entry is only shown when a location is known
        if (latitude != 0 && longitude != 0) {
          sheduleDistrictSummaryInfoModels.add(model);
          model.hasSelected = true;
          selectedDistrictId = model.districtId;
        }
      } else {
        sheduleDistrictSummaryInfoModels.add(model);
      }
    }

    return sheduleDistrictSummaryInfoModels;
  }

  /**
   * Copies each server tag into a local model. The "no limit" tag starts selected, which gives the
   * tag grid its default state.
   */
  private ArrayList<SheduleCommonTagInfoModel> parseTags(ArrayList<CommonTagInfoModel> commonTagInfoModels) {
    ArrayList<SheduleCommonTagInfoModel> sheduleCommonTagInfoModels = new ArrayList<>();

    for (CommonTagInfoModel commonTagInfoModel :
            commonTagInfoModels) {
      SheduleCommonTagInfoModel model = new SheduleCommonTagInfoModel();
      if(commonTagInfoModel.tagName.equals("不限")){
        model.isSelected = true;
      }
      model.tagName = commonTagInfoModel.tagName;
      model.tagId = commonTagInfoModel.tagId;
      sheduleCommonTagInfoModels.add(model);
    }

    return sheduleCommonTagInfoModels;
  }

  /**
   * Binds the districts field to the area grid. Item ids are plain positions.
   */
  class DistrictAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return districts.size();
    }

    @Override
    public Object getItem(int position) {
      return districts.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Models are looked up by position in the current list, so the adapter must not outlive a
      // list swap without being notified.
      SheduleDistrictSummaryInfoModel model = districts.get(position);
      DistrictViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dest_gs_shedule_areas_item, parent, false);
        holder = new DistrictViewHolder();
        convertView.setTag(holder);
      } else {
        holder = (DistrictViewHolder) convertView.getTag();
      }

      // The text view is looked up again on every bind, for both new and recycled rows.
      holder.areaText = (TextView) convertView.findViewById(R.id.tv_area);
      holder.areaText.setText(model.name);
      // Both branches set background and text color because recycled rows keep the style of their
      // previous item.
      if (model.hasSelected) {
        convertView.setBackgroundResource(R.drawable.oval_schedule_hot_citty_pressed);
        holder.areaText.setTextColor(CtripBaseApplication.getInstance().getResources().getColor(R.color.schedule_hot_city_pressed));
      } else {
        convertView.setBackgroundResource(R.drawable.oval_shedule_hot_citty_normal);
        holder.areaText.setTextColor(CtripBaseApplication.getInstance().getResources().getColor(R.color.schedule_hot_city_normal));
      }
      return convertView;
    }

    public class DistrictViewHolder {
      public TextView areaText;
    }
  }

  /**
   * Binds the tags field to the tag grid, using the same item layout as the district grid.
   */
  class TagAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return tags.size();
    }

    @Override
    public Object getItem(int position) {
      return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      SheduleCommonTagInfoModel model = tags.get(position);
      TagViewHolder holder;
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dest_gs_shedule_areas_item, parent, false);
        holder = new TagViewHolder();
        // The text view is looked up once when a row is inflated and reused through the holder
        // when the row is recycled.
        holder.areaText = (TextView) convertView.findViewById(R.id.tv_area);
        convertView.setTag(holder);
      } else {
        holder = (TagViewHolder) convertView.getTag();
      }

      // Selected and unselected styles are both applied explicitly so recycled rows don't keep a
      // stale highlight.
      if (model.isSelected) {
        convertView.setBackgroundResource(R.drawable.oval_schedule_hot_citty_pressed);
        holder.areaText.setTextColor(CtripBaseApplication.getInstance().getResources().getColor(R.color.schedule_hot_city_pressed));
      } else {
        convertView.setBackgroundResource(R.drawable.oval_shedule_hot_citty_normal);
        holder.areaText.setTextColor(CtripBaseApplication.getInstance().getResources().getColor(R.color.schedule_hot_city_normal));
      }
      holder.areaText.setText(model.tagName);
      return convertView;
    }

    public class TagViewHolder {
      public TextView areaText;
    }
  }
}
