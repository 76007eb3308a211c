package ctrip.android.destination.view.external;

import ctrip.android.view.h5.url.H5URL;

/**
 * Addresses of the destination pages in the host's web container.
 */
public class GSH5Url {

    /** A shop's detail page; %d is the shop's resource id. */
    public static String H5_SHOPPING_DETAIL = H5URL.getHybridModuleURL(null) + "destination/shopping/index.html#shops/%d.html";

    /** The community home, a path under the hybrid root. */
    public static final String H5_GS_INDEX_PATH = "destination/community/index.html";

    /** Station detail pages; %d is the station's global place id. */
    public static final String H5_FLIGHT_DETAIL = H5URL.getHybridModuleURL(null) + "destination/traffic/index.html#airport/%d.html";
    /**
     * These addresses are built once, when the class loads; fill them with
     * String.format(H5_TRAIN_DETAIL, id).
     */
    public static final String H5_TRAIN_DETAIL = H5URL.getHybridModuleURL(null) + "destination/traffic/index.html#train/%d.html";
    public static final String H5_HARBOUR_DETAIL = H5URL.getHybridModuleURL(null) + "destination/traffic/index.html#harbour/%d.html";
    public static final String H5_BUS_STATION_DETAIL = H5URL.getHybridModuleURL(null) + "destination/traffic/index.html#bus/%d.html";

    /** A hotel's detail page, by hotel id or by global place id, in the user's district. */
    public static String getHotHotelDetailUrl(long hotelId, int globalPoiId, long districtId) {
        // Both ids are always sent. For example (12, 34, 2) ends in
        // "hotel/index.html#detail?hotelId=12&poiId=34&districtId=2".
        return H5URL.getHybridModuleURL(null) + "hotel/index.html#detail?hotelId=" + hotelId + "&poiId=" + globalPoiId + "&districtId=" + districtId;
    }
}
