package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchDistrictItemModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of searchDistricts. */
public class SearchDistrictsResponse implements Serializable {
    public ArrayList<SearchDistrictItemModel> districtList = new ArrayList<SearchDistrictItemModel>();
}
