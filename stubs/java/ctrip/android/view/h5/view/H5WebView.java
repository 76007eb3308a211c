/*
 * Stand-in for the host's hybrid web view: a WebView that runs scripts for native code, on the main
 * thread whichever thread asks; it keeps the scripts it was asked to run, in order.
 */
package ctrip.android.view.h5.view;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5WebView extends WebView {

    public final List<String> executedScripts = new CopyOnWriteArrayList<String>();

    public H5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void executeJS(final String script) {
        executedScripts.add(script);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
