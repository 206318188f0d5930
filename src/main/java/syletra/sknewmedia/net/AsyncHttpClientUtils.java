/*
 * Wraps a single static AsyncHttpClient used for GET, POST and ranged downloads, plus a Gson
 * helper that turns a bean into a JSONObject. Every static method uses the same client, so
 * settings such as the timeout applied in the RequestParams post stay on the client for all later
 * requests. The lazily created instance is only needed for closeClient, which cancels the requests
 * tied to a Context.
 */
package syletra.sknewmedia.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpClientUtils {

    private static AsyncHttpClient client = new AsyncHttpClient();
    private static AsyncHttpClientUtils _instance;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static AsyncHttpClientUtils getInstance() {
        if (_instance == null) {
            _instance = new AsyncHttpClientUtils();
        }
        return _instance;
    }

    public void closeClient(Context context) {
        // Cancels only requests that were started with this Context, interrupting ones already
        // running.
        client.cancelRequests(context, true);
    }

    public static void post(Context context, HttpEntity entity, String url, AsyncHttpResponseHandler handler) {
        client.post(context, url, entity, null, handler);
    }

    public static JSONObject beanToJsonObj(Object entity) {
        // Returns null when Gson's output cannot be parsed as a JSON object, for example when the
        // bean serializes to an array or a bare string.
        JSONObject object = null;
        Gson gson = new Gson();
        try {
            object = new JSONObject(gson.toJson(entity));
            Log.d("Tag", "转换数据:" + object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static void downloadFile(Context context, String url, int pos, int end, AsyncHttpResponseHandler handler) {
        // Both 0 means a full download. Otherwise a Range header is sent, e.g. pos 1024 and end
        // 2047 give "bytes=1024-2047", which is 1024 bytes.
        if ((pos == 0) && (end == 0)) {
            get(url, handler);
        } else {
            Header header = new BasicHeader("Range", "bytes=" + pos + "-" + end);
            client.get(context, url, new Header[]{header}, null, handler);
        }
    }

    /**
     * No Context is passed, so requests sent through here are not tied to one and
     * closeClient(context) cannot cancel them.
     */
    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void postFileServer(Context context, String fileServerUrl, HttpEntity entity, AsyncHttpResponseHandler handler) {
        client.post(context, fileServerUrl, entity, null, handler);
    }

    public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // The 40-second timeout is set on the shared client, so it also applies to every request
        // sent after this call, including those sent through the other methods.
        client.setTimeout(40000);
        client.post(context, url, params, handler);
    }
}
