/*
 * Fetches a travel scheme's map POIs and per-day recommendations through the map sender, and
 * relays each asynchronous result to one of two callbacks given at construction. Either callback
 * may be null, and then its results are dropped. removeMarkers is separate from loading: it
 * detaches the map markers held by a list of item models.
 */
package ctrip.android.destination.schedule.view.map.baidu.loader;

import android.content.Context;

import ctrip.business.viewmodel.ResponseModel;
import ctrip.android.destination.business.districtEx.GetRecommendInfoForScheduleMapResponse;
import ctrip.android.destination.business.districtEx.GetSchedulePoiInfoForScheduleMapResponse;
import ctrip.android.destination.schedule.view.map.baidu.models.ScheduleMapItemModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.support.callback.ICallBack;

import java.util.ArrayList;

public class ScheduleMapDataLoader implements ScheduleMapDataSource {
    private Context context;
    private ICallBack<ResponseModel, GetSchedulePoiInfoForScheduleMapResponse> poiCallback;
    private ICallBack<Object, GetRecommendInfoForScheduleMapResponse> recommendCallback;

    /**
     * The raw ICallBack parameters are stored in generically typed fields, so their type arguments
     * go unchecked when assigned.
     */
    public ScheduleMapDataLoader(Context context, ICallBack poiCallback, ICallBack recommendCallback) {
        this.context = context;
        this.poiCallback = poiCallback;
        this.recommendCallback = recommendCallback;
    }

    @Override
    public void loadPoiInfo(final int travelSchemeId, int mapType) {
        ModuleManager.getMapSender().getSchedulePoiInfoForScheduleMap(travelSchemeId, mapType, new DataEvent<GetSchedulePoiInfoForScheduleMapResponse>() {
            @Override
            public void onSuccess(Object result) {
                // The sender delivers an untyped result, which is cast here to the POI response; a
                // result of another type would throw ClassCastException.
                GetSchedulePoiInfoForScheduleMapResponse data = (GetSchedulePoiInfoForScheduleMapResponse) result;
                if (poiCallback != null) {
                    // POI success passes null as the first argument, while recommendation success
                    // passes the recommend type so the caller can match the response to its request.
                    poiCallback.success(null, data);
                }
            }

            @Override
            public void onFail(int basicInfoErrorCode, ResponseModel model) {
                if (poiCallback != null) {
                    poiCallback.fail(model);
                }
            }
        });
    }

    @Override
    public void loadRecommendInfo(final int recommendType, int dayIndex, int planId) {
        ModuleManager.getMapSender().getRecommendInfoForScheduleMap(recommendType, dayIndex, planId, new DataEvent<GetRecommendInfoForScheduleMapResponse>() {
            @Override
            public void onSuccess(Object result) {
                GetRecommendInfoForScheduleMapResponse data = (GetRecommendInfoForScheduleMapResponse) result;
                if (recommendCallback != null) {
                    recommendCallback.success(recommendType, data);
                }
            }

            @Override
            public void onFail(int basicInfoErrorCode, ResponseModel model) {
                // Both loaders pass only the response model to fail, and the error code is not
                // forwarded.
                if (recommendCallback != null) {
                    recommendCallback.fail(model);
                }
            }
        });
    }

    @Override
    public void removeMarkers(ArrayList<ScheduleMapItemModel> items) {
        // A null or empty list is a no-op.
        if (items == null || items.size() == 0) {
            return;
        }
        for (ScheduleMapItemModel item : items) {
            if (item.getMarker() != null) {
                // Clearing the reference after removal means a second call over the same items
                // finds no marker and does nothing for them.
                item.getMarker().removeMarker();
                item.setMarker(null);
            }
        }
    }
}
