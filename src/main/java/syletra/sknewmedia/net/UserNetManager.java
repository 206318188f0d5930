/*
 * Sends user-related requests: profile updates, share records, read records and share-info
 * lookups. Each turns its bean into JSON with AsyncHttpClientUtils.beanToJsonObj and posts it
 * through AsyncHttpClientUtils to a URL from UrlConStringUtil. A successful profile update also
 * publishes an UpdateUserInfoEvent on the default EventBus and shows a toast.
 */
package syletra.sknewmedia.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import syletra.sknewmedia.bean.ArticalDetailAddReadEntity;
import syletra.sknewmedia.bean.ArticalDetailGetShareEntity;
import syletra.sknewmedia.bean.ShareRecordEntity;
import syletra.sknewmedia.bean.ZUserBean;
import syletra.sknewmedia.event.UpdateUserInfoEvent;
import syletra.sknewmedia.util.LogUtil;
import syletra.sknewmedia.util.SPManagerUtil;
import syletra.sknewmedia.util.UIShowUtils;
import syletra.sknewmedia.util.UrlConStringUtil;

/**
 * updateUserInfo sends form parameters and handles the reply itself. The other methods post a JSON
 * body and leave the reply to the caller's handler.
 */
public class UserNetManager {
    /**
     * entity is final because the anonymous response handler posts it in the success event.
     */
    public static void updateUserInfo(Context context, final ZUserBean entity) {
        Log.d("Tag", "用户资料" + entity);
        JSONObject object = AsyncHttpClientUtils.beanToJsonObj(entity);
        try {
            StringEntity str_entity = new StringEntity(object.toString(), "UTF-8");
            LogUtil.error("updateUderInfo param", str_entity.toString());
            Log.d("Tag", "值:" + str_entity.toString());
            RequestParams requestParams = new RequestParams();
            // The whole bean goes as JSON text in a single form field, "personInfo".
            requestParams.add("personInfo",object.toString());
            LogUtil.error("submitLogin", UrlConStringUtil.getUserLogin());
            // The URL carries the stored session id, and this overload also sets the shared
            // client's 40-second timeout.
            AsyncHttpClientUtils.post(context,UrlConStringUtil.updateUserInfo(SPManagerUtil.getUser(context).getSessionId()), requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.error("onSuccess submitLogin", new String(responseBody));
                    Log.d("Tag", "个人资料修改返回数据:" + new String(responseBody));
                    try {
                        JSONObject head = new JSONObject(new String(responseBody)).getJSONObject("header");
                        // Only the string "000" counts as success; anything else shows the failure
                        // toast and logs the server message.
                        if (head.get("code").equals("000")) {
                            // The event carries the bean that was submitted, not data from the
                            // reply, so subscribers receive the locally edited values.
                            EventBus.getDefault().post(new UpdateUserInfoEvent(entity));
                            Log.d("Tag", "成功原因:" + head.getString("message"));
                            UIShowUtils.showToas(context,"修改成功");
                        } else {
                            UIShowUtils.showToas(context,"修改失败");
                            Log.d("Tag", "失败原因:" + head.getString("message"));
                            LogUtil.error("error code", head.getString("message"));
                        }
                    } catch (JSONException e) {
                        LogUtil.error("JSONException", e.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network failure is only logged; the user sees no toast.
                    LogUtil.error("onFailure submitLogin", "onFailure");
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void submitShareRecord(Context context, ShareRecordEntity shareRecordEntity, AsyncHttpResponseHandler handler) {
        JSONObject object = AsyncHttpClientUtils.beanToJsonObj(shareRecordEntity);
        try {
            StringEntity str_entity = new StringEntity(object.toString(), "UTF-8"); //这里是以Json格式作为请求内容。
            // Marks the body as JSON; the HttpEntity overload of post passes no separate content
            // type, so this is the type the request carries.
            str_entity.setContentType("application/json");
            LogUtil.error("submitShareRecord param", object.toString());
            Log.d("Tag", "添加分享记录" + UrlConStringUtil.addArticalShareRecord() + ":" + str_entity.toString());
            Log.d("Tag", "字符串" + UrlConStringUtil.addArticalShareRecord() + ":" + object.toString());
            // The caller's handler receives the reply, and no timeout is set here, so the request
            // uses whatever the shared client currently holds.
            AsyncHttpClientUtils.post(context, str_entity, UrlConStringUtil.addArticalShareRecord(), handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void submitReadRecord(Context context, ArticalDetailAddReadEntity readRecordEntity, AsyncHttpResponseHandler handler) {
        JSONObject object = AsyncHttpClientUtils.beanToJsonObj(readRecordEntity);
        try {
            StringEntity str_entity = new StringEntity(object.toString(), "UTF-8"); //这里是以Json格式作为请求内容。
            // Sent as a JSON body, just like the share record.
            str_entity.setContentType("application/json");
            LogUtil.error("submitReadRecord param", str_entity.toString());
            // The reply goes to the caller's handler unparsed.
            AsyncHttpClientUtils.post(context, str_entity, UrlConStringUtil.addArticalReadRecord(), handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Although it fetches information, this sends a POST request with a JSON body.
     */
    public static void getShareInfo(Context context, ArticalDetailGetShareEntity shareEntity, AsyncHttpResponseHandler handler) {
        JSONObject object = AsyncHttpClientUtils.beanToJsonObj(shareEntity);
        try {
            StringEntity str_entity = new StringEntity(object.toString(), "UTF-8"); //这里是以Json格式作为请求内容。
            str_entity.setContentType("application/json");
            LogUtil.error("getShareInfo param", str_entity.toString());
            AsyncHttpClientUtils.post(context, str_entity, UrlConStringUtil.getShareInfo(), handler);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
