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
		// onFinish runs after onSuccess or onFailure, so this toast shows whichever way the upload
		// ends.
		UIShowUtils.showToas(context, "上传完毕");
		super.onFinish();
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String Returnfilename = new String(responseBody);		
	Log.d("Tag", "上传返回数据"+Returnfilename);

}
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {

	}
}
