package ctrip.android.destination.view.external;

import ctrip.android.view.h5.url.H5URL;

/**
 * Addresses of the destination pages in the host's web container.
 */
public class GSH5Url {

    /** A shop's detail page; %d is the shop's resource id. */
    public static String H5_SHOPPING_DETAIL = H5URL.getHybridModuleURL(null) + "destination/shopping/index.html#shops/%d.html";
}
