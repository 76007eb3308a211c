package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchDistrictItemModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of doScheduleCitySearch: the districts that match the keyword. */
public class SearchDistrictsResponse implements Serializable {
    /**
     * This starts as an empty list, so no matches yields an empty list.
     */
    public ArrayList<SearchDistrictItemModel> districtList = new ArrayList<SearchDistrictItemModel>();
}
