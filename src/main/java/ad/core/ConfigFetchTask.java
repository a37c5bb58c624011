/*
 * Fetches the ad config for a user name on a background thread and caches the response for the
 * next initSdk. If the SDKs are not started yet, it parses the response and posts
 * ConfigInitSuccessTask to the main handler. A missing config, a non-zero code field, a non-200
 * status or an exception each set AdManager.initFailed and call onFail. It then deals with any
 * splash parked in AdManager.pendingSplash.
 */
package ad.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import pro.dxys.fumiad.R;

public final class ConfigFetchTask implements Runnable {
	public final String shopName;
	public final InitCallback callback;
	public final Application app;

	public ConfigFetchTask(String shopName, InitCallback callback, Application app) {
		this.shopName = shopName;
		this.callback = callback;
		this.app = app;
	}

	@Override
	public void run() {
		try {
			// The user name is URL-encoded as UTF-8 before it goes into the query string.
			String encode = URLEncoder.encode(shopName, "UTF-8");
			URL url = new URL(app.getString(R.string.server_url) + "/getConfig?userName=" + encode);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder stringBuilder = new StringBuilder();
				String line;
				// readLine drops the line breaks, so the lines are joined into one string.
				while ((line = br.readLine())!=null) {
					stringBuilder.append(line);
				}
				String json = stringBuilder.toString();
				// Cached even when the body's code is non-zero; initSdk parses this on the next
				// start.
				AdManager.app.getSharedPreferences("fumi", Context.MODE_PRIVATE).edit().putString("KEY_JSON", json).apply();
				if (AdManager.ttAdManager == null) {// SDK 尚未初始化时才解析并初始化
					AdManager.parseConfig(json);
					AdManager.mainHandler.post(new ConfigInitSuccessTask(ConfigFetchTask.this));// 保证在主线程初始化
				}
				if (AdManager.config == null) {
					AdManager.initFailed = true;
					callback.onFail("初始化配置为空");
				}
				code = new JSONObject(json).optInt("code");
				if (code != 0) {
					AdManager.initFailed = true;
					callback.onFail("初始化失败code=" + code);
				}
			} else {
				AdManager.initFailed = true;
				callback.onFail("初始化请求失败code=" + code);
			}

			/* 处理配置加载期间挂起的开屏请求 */
			AdManager.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Posted after ConfigInitSuccessTask on the same handler, so a replayed splash
					// finds the SDKs started. With no config the parked splash is finished
					// instead.
					if (AdManager.pendingSplash != null && AdManager.pendingSplash.needsSplash) {
						if (AdManager.config != null) {
							AdManager.showSplash(AdManager.pendingSplash.activity, AdManager.pendingSplash.container, AdManager.pendingSplash.listener);
						} else {
							AdManager.finishSplash(AdManager.pendingSplash.listener, "初始化未成功");
							Log.e("fumiad", "初始化未成功");
						}
					}
				}
			});
		} catch (Exception e) {
			callback.onFail("初始化请求错误"+ AdManager.stackTraceToString(e));
			Log.e("fumiad", "初始化请求错误");
			e.printStackTrace();

			// On this path a parked splash is finished directly from the background thread, not
			// posted to the handler.
			AdManager.initFailed = true;
			AdManager.PendingSplash pendingSplash = AdManager.pendingSplash;
			if (pendingSplash != null && pendingSplash.needsSplash) {
				AdManager.finishSplash(pendingSplash.listener, "初始化异常");
			}
		}
	}
}
