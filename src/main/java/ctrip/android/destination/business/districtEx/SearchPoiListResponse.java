package ctrip.android.destination.business.districtEx;

import ctrip.android.destination.business.districtEx.model.SearchPoiListItemModel;

import java.io.Serializable;
import java.util.ArrayList;

/** Server response of getPoiSearchList: one page of POIs and the total number of matches. */
public class SearchPoiListResponse implements Serializable {
    /**
     * totalCount counts all matches while poiList holds only this page, so totalCount can exceed
     * poiList.size().
     */
    public int totalCount = 0;
    public ArrayList<SearchPoiListItemModel> poiList = new ArrayList<SearchPoiListItemModel>();
}
