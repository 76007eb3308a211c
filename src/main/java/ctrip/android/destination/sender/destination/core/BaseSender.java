/*
 * Posts a JSON request to the travel server and hands the parsed reply to a DataEvent on the main
 * thread. send builds the body from name-value pairs and enqueues it on the shared OkHttp client.
 * On the network thread it either parses the body into the given class or maps the failure to an
 * error code. Both outcomes are posted to the main looper, so callbacks never run on the network
 * thread. Subclasses add one method per service on top of send.
 */
package ctrip.android.destination.sender.destination.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import ctrip.android.destination.view.util.GSOkHttpClient;
import ctrip.business.viewmodel.ResponseModel;

/**
 * Sends a service request to the travel server: a POST of the named parameters as JSON to
 * server-url/service, whose JSON reply is parsed into the response model and handed to the
 * DataEvent on the main thread. The server's address is the system property schedule.server.url.
 */
public class BaseSender {

    public static final String SERVER_URL_PROPERTY = "schedule.server.url";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * The property is read on every call, so a change takes effect with the next request; without
     * it a local default is used. The base must end with a slash because the service name is
     * appended directly.
     */
    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, "http://localhost:8765/");
    }

    protected <T> void send(String service, final Class<T> responseType, final DataEvent<T> event, Object... namesAndValues) {
        JSONObject params = new JSONObject();
        // Arguments are read in pairs, name then value; the i + 1 < length test skips an unpaired
        // last argument, so five arguments give two keys.
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(getServerUrl() + service)
                .post(RequestBody.create(JSON_TYPE, params.toJSONString())).build();
        GSOkHttpClient.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // -1 marks a transport failure; String.valueOf turns a missing message into the
                // text "null".
                fail(event, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the status check so that error replies also pass their
                // text to onFail, with the HTTP status as the code.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    fail(event, response.code(), body);
                    return;
                }
                final T model;
                try {
                    model = JSON.parseObject(body, responseType);
                } catch (RuntimeException e) {
                    // -2 marks a reply that fastjson could not parse into the response class.
                    fail(event, -2, String.valueOf(e.getMessage()));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        event.onSuccess(model);
                    }
                });
            }
        });
    }

    private static void fail(final DataEvent<?> event, final int errorCode, final String errorInfo) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                event.onFail(errorCode, new ResponseModel(errorCode, errorInfo));
            }
        });
    }
}
