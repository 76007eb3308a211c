/*
 * Stand-in for the host web container's globals: the name of the callback the next web page that
 * shows is to call (set by native screens that changed data the page shows).
 */
package ctrip.android.view.h5.util;

public class H5Global {

    public static String h5WebViewCallbackString = "";
}
