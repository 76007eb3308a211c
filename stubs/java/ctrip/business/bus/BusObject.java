/*
 * Stand-in for the host app's bus object base class (the host framework cannot be had here).
 * A business module extends it and the host's Bus routes actions "host/..." to it.
 */
package ctrip.business.bus;

import android.content.Context;

public abstract class BusObject {

    public interface AsyncCallResultListener {
        void asyncCallResult(String resultCode, Object... results);
    }

    private final String host;

    public BusObject(String bizObjectKey) {
        this.host = bizObjectKey;
    }

    public String getHost() {
        return host;
    }

    public abstract Object doDataJob(Context context, String action, Object... params);

    public abstract void doAsyncDataJob(Context context, String action, AsyncCallResultListener asyncCallResultListener, Object... params);

    public abstract Object doURLJob(Context context, String url);

    public abstract void doAsyncURLJob(Context context, String url, AsyncCallResultListener asyncCallResultListener);
}
