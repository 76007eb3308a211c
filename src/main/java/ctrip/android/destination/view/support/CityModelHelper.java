package ctrip.android.destination.view.support;

import ctrip.android.destination.business.districtEx.model.ScheduleCategoryInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleCityInfoModel;
import ctrip.android.destination.business.districtEx.model.ScheduleGroupInfoModel;
import ctrip.android.destination.core.location.LocationManager;
import ctrip.android.destination.schedule.model.ScheduleCityChooseUIModel;
import ctrip.android.destination.schedule.util.CityDataLoader;
import ctrip.base.logical.component.CtripBaseApplication;

import java.util.ArrayList;

/**
 * The user's cached location for the city screens.
 */
public class CityModelHelper {

    public static double getCachedLatitude() {
        return LocationManager.getCachedLatitude();
    }

    public static double getCachedLongitude() {
        return LocationManager.getCachedLongitude();
    }

    /**
     * The id of the district the user is in: the id that the city picker's data gives the city of
     * the cached location; 0 while none is known.
     */
    public static long getLocalDistrictId() {
        LocationManager.City city = LocationManager.getCacheLocationCity();
        if (city == null) {
            return 0;
        }
        // The picker data is asked for again on every call.
        ScheduleCityChooseUIModel cityData = CityDataLoader.buildScheduleCityChooseModel(CtripBaseApplication.getInstance());
        // Cities in China are searched before those overseas, and the first name match wins. A
        // city abroad with the same name as one in China never yields its own id.
        ArrayList<ScheduleCategoryInfoModel> categories = new ArrayList<>(cityData.inchinaList);
        categories.addAll(cityData.overseaList);
        for (ScheduleCategoryInfoModel category : categories) {
            for (ScheduleGroupInfoModel group : category.groupsList) {
                for (ScheduleCityInfoModel model : group.citiesList) {
                    // This matches by exact, case-sensitive name, not by id, so model.name must
                    // not be null.
                    if (model.name.equals(city.cityName)) {
                        return model.cid;
                    }
                }
            }
        }
        // This also returns 0 when the cached city has no match in the picker data.
        return 0;
    }
}
