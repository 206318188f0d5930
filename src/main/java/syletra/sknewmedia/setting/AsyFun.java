/*
 * Response handler for upload requests sent through the async HTTP client; it keeps the Context it
 * was built with so it can toast whether the upload finished or failed.
 */
package syletra.sknewmedia.setting;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import syletra.sknewmedia.util.UIShowUtils;

public class AsyFun extends AsyncHttpResponseHandler {
	Context context;
	public AsyFun(Context context)
	{
		this.context=context;
	}
	@Override
	public void onFinish() {
		super.onFinish();
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	// Logs the body, decoded with the platform default charset, before the completion toast.
	Log.d("Tag", "上传返回数据"+new String(responseBody));
		UIShowUtils.showToas(context, "上传完毕");

}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		UIShowUtils.showToas(context, "上传失败");
	}
}
