/*
 * Hosts an H5 web map that shows a plan's POIs as numbered markers joined by a line. The attribute
 * constructor inflates the layout. init then adds the web view, loads MAP_URL and exposes
 * MapJsInterface as "gs_map". The page calls initgooglemap, which sets up the map centred on the
 * first POI given to setPoiMapList. The map's ready callback stores the map object as
 * gs_map_native_mark and calls addmarker, which draws the markers and the line. registerReceiver
 * and unRegisterReceiver are meant to be paired and listen for web view updates and connectivity
 * changes.
 */
package ctrip.android.destination.schedule.view.editplan;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.view.editplan.model.EditPlanPoi;
import ctrip.android.destination.schedule.view.editplan.config.MockDataSwitch;
import ctrip.android.view.h5.plugin.H5Plugin;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class ScheduleMapView extends RelativeLayout {

	private Context context;
	private Fragment parentFragment;
	private H5WebView mapWebView;
	private ViewGroup mapContainer;
	/**
	 * Stays "0.0" until setPoiMapList is given a non-empty list; initgooglemap centres the map on
	 * these values.
	 */
	private String latitude = "0.0";
	private String longitude = "0.0";
	public  View mapCover;

	public static final String UPDATE_WEBVIEW = "update web view";

	/** 该页的poi **/
	private ArrayList<EditPlanPoi> poiList;

	public ScheduleMapView(Context context) {
		super(context);
	}

	public ScheduleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View.inflate(context, R.layout.layout_schedule_map, this);
		mapCover = findViewById(R.id.layout_schedule_map_cover);
		mapContainer = (ViewGroup) findViewById(R.id.layout_map_container);
	}

	/**
	 * Needs context and mapContainer, which only the attribute constructor sets.
	 */
	public void init(Fragment fragment) {
		this.parentFragment = fragment;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mapWebView = new H5WebView(context);
		mapContainer.addView(mapWebView, params);
		loadMapPage();
	}

	private void loadMapPage() {
		// The web view is initialised before the bridge is added and the page is loaded; the name
		// "gs_map" matches window.gs_map in the injected script.
		mapWebView.init(parentFragment, mapWebView, MockDataSwitch.MAP_URL, null);
		mapWebView.addJavascriptInterface(new MapJsInterface(), "gs_map");

		if (null != mapWebView)
			mapWebView.loadUrlWithPackageCheck(MockDataSwitch.MAP_URL);
	}

	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_WEBVIEW);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Any failure is printed rather than thrown, for example a NullPointerException when init
		// has not set parentFragment.
		try {
			parentFragment.getActivity().registerReceiver(connectivityReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unRegisterReceiver() {
		try {
			// Unregistering a receiver that was never registered throws, and that exception is
			// caught and printed here.
			parentFragment.getActivity().unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 网络状态监听
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (UPDATE_WEBVIEW.equalsIgnoreCase(action)) {
				// A non-empty userInfo is handed to H5Global for the page; otherwise the map page
				// is reloaded.
				String userInfo = intent.getStringExtra("userInfo");
				if (!StringUtil.emptyOrNull(userInfo)) {
					H5Global.h5WebViewCallbackString = userInfo;
				} else if (mapWebView != null) {
					mapWebView.reload();
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
				// Network changes are forwarded to the page only when the bridge is supported.
				if (mapWebView.isBridgeSupport) {
					mapWebView.callBackToH5("network_did_changed", H5UtilPlugin.getNetworkInfo());
				}
			}
		}
	};

	public void setPoiMapList(ArrayList<EditPlanPoi> poiList) {
		this.poiList = poiList;
		// The centre comes from the first POI's Gaode coordinates, while the markers use Google
		// coordinates. An empty list keeps the previous centre.
		if (!poiList.isEmpty()) {
			this.latitude = poiList.get(0).getGaodeCoord().latitude;
			this.longitude = poiList.get(0).getGaodeCoord().longitude;
		}
	}

	/**
	 * 调用地图
	 */
	public void callMap() {
		//前提：需要设置poiMapList
		mapWebView.loadUrl(MockDataSwitch.MAP_URL);
	}


	/**
	 * Relies on gs_map_native_mark, which the initgooglemap callback sets. It clears the old
	 * markers first, then adds the new markers and fits them in view, then draws the line.
	 */
	public void drawMarksAndLines(){

		//如果为空就不绘制了
		if (poiList == null || poiList.isEmpty())
			return;

		String markdata = buildMarkerArray(poiList).toString();
		String linedata = buildPolylineJson(poiList).toString();
		mapWebView.executeJS("gs_map_native_mark.clearAllMarker();");
		mapWebView.executeJS("gs_map_native_mark.addMarkerListAndShowAll(" + markdata + ");");
		mapWebView.executeJS("gs_map_native_mark.polyline(" + linedata + ");");
	}

	/**
	 * 构造map中的marker的所有信息
	 */
	private JSONArray buildMarkerArray(ArrayList<EditPlanPoi> localPoiData) {
		JSONArray markers = new JSONArray();

		if (localPoiData == null)
			return markers;

		// Counts only the POIs that are drawn, so the labels stay consecutive. For example, with A
		// at latitude 0, then B and C, B is labelled 1 and C is labelled 2.
		int index = 1;   //用来当作标号文字的
		//遍历每个scheduleData 生成每个元素的markerpackage
		for (EditPlanPoi poi : localPoiData) {

			//经纬度为空或0的poi不加入到地图中
			if (!TextUtils.isEmpty(poi.getGoogleCoord().latitude) &&  Double.parseDouble(poi.getGoogleCoord().latitude) != 0){
				JSONObject jPackage = buildMarkerJson(poi, index);
				markers.add(jPackage);
				index++;
			}

		}

		return markers;

	}

	/**
	 * 生成poi在地图中的package属性
	 */
	private JSONObject buildMarkerJson(EditPlanPoi poi, int index)  {
		JSONObject schedulePackage = new JSONObject();

		// Uses the same type value as mapOperation in initgooglemap.
		schedulePackage.put("type", 97);
		schedulePackage.put("isMainPoi", 0);
		schedulePackage.put("isCurrent", 0);
		schedulePackage.put("lat", poi.getGoogleCoord().latitude);
		schedulePackage.put("lng", poi.getGoogleCoord().longitude);
		schedulePackage.put("text", index);
		// Both id and poiId carry globalPoiId.
		schedulePackage.put("id", poi.globalPoiId);
		schedulePackage.put("poiId", poi.globalPoiId);
		schedulePackage.put("poiName", poi.poiName);
		schedulePackage.put("poiType",poi.poiType);

		return schedulePackage;
	}

	/**
	 * Applies the same coordinate filter as buildMarkerArray, so the line's points follow the
	 * numbered markers in order.
	 */
	JSONObject buildPolylineJson(ArrayList<EditPlanPoi> localPoiData){
		JSONObject linePacakge = new JSONObject();
		linePacakge.put("strokeColor", "#f47169");
		linePacakge.put("strokeOpacity", 1);
		linePacakge.put("strokeWeight", 2);
		JSONArray latlngs = new JSONArray();

		for (EditPlanPoi poi : localPoiData) {

			if (!TextUtils.isEmpty(poi.getGoogleCoord().latitude) && Double.parseDouble(poi.getGoogleCoord().latitude) != 0) {
				JSONObject singleLine = new JSONObject();
				singleLine.put("lat", poi.getGoogleCoord().latitude);
				singleLine.put("lng", poi.getGoogleCoord().longitude);
				latlngs.add(singleLine);
			}

		}
		linePacakge.put("latlngs", latlngs);

		return linePacakge;
	}


	//地图插件
	public class MapJsInterface extends H5Plugin{

		@SuppressLint("NewApi")
		@JavascriptInterface
		public void initgooglemap() {
	        // A JavaScript object literal rather than strict JSON. Its callback saves the map
	        // object and calls back into addmarker. Its map events pass marker clicks, the radius
	        // and the centre to window.gs_map, and it places the current latitude and longitude in
	        // the start options.
	        String option = "{callback:function(obj){" +
	                        "                       window.gs_map_native_mark = obj;" +
	                        "                       console.log('hahahahah');" +
	                        "                       window.gs_map.addmarker();" +
	                        "                       window.gs_map_native_mark.getCenter(function(obj){window.gs_map.setCenter(JSON.stringify(obj));});" +
	                        "                       }," +
	                        "\u00a0 \u00a0 \u00a0 \u00a0 mapEvents:{" +
	                        "\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 markerClick:function(obj){console.log(obj);window.gs_map.markerclick(JSON.stringify(obj));}," +
	                        "\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 mapMoved:function(){" +
	                        "                                console.log(\"map moved\");" +
	                        "                                window.gs_map_native_mark.getScreenMapRadius( function(val){window.gs_map.setRadius(val);} );" +
	                        "                                 window.gs_map_native_mark.getCenter(function(obj){window.gs_map.setCenter(JSON.stringify(obj));});" +
	                        "                               }" +
	                        "\u00a0 \u00a0 \u00a0 \u00a0 }," +
	                        "\u00a0 \u00a0 \u00a0 \u00a0 mapOperation:{" +
	                        "\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 zoom:16,            type:97," +
	                        "\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 lat:" + latitude + ",\u00a0 \u00a0 \u00a0 \u00a0 \u00a0 \u00a0 lng:" + longitude
	                        + "} }";

	        // If the bridge object is missing, the page reloads, and the reloaded page can call
	        // initgooglemap again.
	        String js = "if(window.gs_map == null){console.log('gs_map init faild');location.reload();}else{gs_initGoogleMap(" + option
	                        + ");}";

	        mapWebView.executeJS(js);

		}


		@JavascriptInterface
		public void addmarker() {
			// Reached from the map's ready callback, so drawing happens only after
			// gs_map_native_mark exists.
			drawMarksAndLines();
		}

	}

}
