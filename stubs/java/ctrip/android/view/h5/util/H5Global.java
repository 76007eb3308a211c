/*
 * Stand-in for the host web container's globals: the name of the callback the web page underneath
 * runs when a native screen closes.
 */
package ctrip.android.view.h5.util;

public class H5Global {

    public static String h5WebViewCallbackString = "";
}
