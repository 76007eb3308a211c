package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;
import java.util.ArrayList;
import java.io.Serializable;

/** Server response of getPoiSearchList: a page of places and the total count. */
public class SearchPoiListResponse implements Serializable {
    public int totalCount = 0;
    public ArrayList<SearchPoiListItemModel> poiList = new ArrayList<SearchPoiListItemModel>();
}
