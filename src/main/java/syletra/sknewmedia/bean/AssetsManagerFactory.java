/*
 * Reads an asset file as UTF-8 text and turns a JSON array from such a file into ProvinceBean
 * objects with Gson. Failures are logged and replaced by an empty string or an empty list.
 */
package syletra.sknewmedia.bean;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import syletra.sknewmedia.util.LogUtil;

/**
 * @category 读取Assets下的文件
 */
public class AssetsManagerFactory {

	/**
	 * 读取assets目录下的文件
	 * @param context 上下文
	 * @param fileName 资源文件的路径 eg: test/test.txt
	 */
	public static String readText(Context context, String fileName) {
		LogUtil.error("read assets", "read assets file as text: " + fileName);
		// Any exception, such as a missing asset, yields an empty string, so a failed read looks
		// the same as an empty file.
		try {
			StringBuilder sb = new StringBuilder();
			InputStream is = context.getAssets().open(fileName);
			BufferedReader br = new BufferedReader(
					new InputStreamReader(is, "utf-8"));
			// Reads to the end of the file. Every line gets a "\n", so a file with lines
			// "a" and "b" gives "a\nb\n".
			for (String line; (line = br.readLine()) != null;) {
				sb.append(line).append("\n");
			}
			br.close();
			is.close();
			return sb.toString();
		} catch (Exception e) {
			LogUtil.error("Exception", "e=" + e);
		}
		return "";
	}
	
	/**
	 * 读取获得省
	 */
	public static List<ProvinceBean> getProvince(Context context, String fileName){
		List<ProvinceBean> provinceBeans = new ArrayList<ProvinceBean>();
		try {
			String str = readText(context, fileName);
			// An empty string from a failed read makes this constructor throw JSONException, which
			// leaves the empty list created above.
			JSONArray array = new JSONArray(str);
			// This replaces Gson's default exclusion of static and transient fields, so only
			// protected fields are skipped.
			Gson gson=new GsonBuilder().excludeFieldsWithModifiers(Modifier.PROTECTED).create();
			// The TypeToken subclass keeps the generic element type, so Gson builds ProvinceBean
			// objects; errors thrown by Gson are not caught here.
			provinceBeans = gson.fromJson(array.toString(), new TypeToken<ArrayList<ProvinceBean>>(){}.getType());
			for(ProvinceBean bean : provinceBeans){
				LogUtil.error("bean", bean.getRegion_name());
				Log.d("Tag", "名字" + bean.getRegion_name());
			}
		} catch (JSONException e) {
			LogUtil.error("JSONException", e.toString());
		}
		return provinceBeans;
	}
}
