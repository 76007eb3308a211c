package ctrip.android.destination.view.util;

import com.squareup.okhttp.OkHttpClient;

/**
 * The one OkHttp client that the destination screens and senders share.
 */
public class GSOkHttpClient {

    /**
     * The client is created once, at class load. Sharing it shares its connection and thread
     * pools.
     */
    private static final GSOkHttpClient instance = new GSOkHttpClient();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static GSOkHttpClient getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
