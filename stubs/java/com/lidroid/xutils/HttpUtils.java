// Stand-in for xUtils 2: a small working replacement written from this app's calls.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private final AsyncHttpClient client = new AsyncHttpClient();

    public HttpUtils(int connTimeout) {
        client.setTimeout(connTimeout);
    }

    // Sends the request through loopj; the callbacks come on the calling (main) thread's looper.
    public void send(final HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        com.loopj.android.http.RequestParams lp;
        try {
            lp = params == null ? null : params.toLoopjParams();
        } catch (FileNotFoundException e) {
            callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
            return;
        }
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                callBack.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Every progress report of a POST is flagged as upload, including reading the
                // reply, while xUtils flags upload and download separately.
                callBack.onLoading(totalSize, bytesWritten, method == HttpRequest.HttpMethod.POST);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
                callBack.onSuccess(new ResponseInfo<String>(text));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                String msg = error == null ? "HTTP " + statusCode : error.toString();
                callBack.onFailure(new HttpException(msg, error), msg);
            }
        };
        client.post(url, lp, handler);
    }
}
