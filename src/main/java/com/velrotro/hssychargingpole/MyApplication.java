/*
 * Holds process-wide state: onCreate records the instance and sets up image loading once, and the
 * dictionaries fill from one getDictionary call, after which the lookups answer from memory.
 */
package com.velrotro.hssychargingpole;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velrotro.hssy.dialog.listener.OnOkListener;
import com.velrotro.hssy.web.WebAPIManager;
import com.velrotro.hssy.web.WebResponse;
import com.velrotro.hssy.web.WebResponseHandler;
import com.velrotro.hssychargingpole.wxapi.WXPayReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用: 启动时初始化图片加载, 注册商城微信支付的接收者; 保存本次运行是否已检查过更新, 以及从服务器加载的字典
 * (专家类型、充电站类型)。
 */
public class MyApplication extends Application {

	/**
	 * Set in onCreate; null before that.
	 */
	private static MyApplication instance;

	/** 本次运行已检查过更新 */
	private boolean firstUpdated;

	/** 专家类型: key -> 名称 */
	private Map<Integer, String> expertTypes;
	/** 充电站类型: key -> 名称 */
	private Map<Integer, String> pileStationTypes = new HashMap<>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Guarded so the image loader is set up only once, even if it was already initialised.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		WXPayReceiver.register(this);
	}

	public boolean isFirstUpdated() {
		return firstUpdated;
	}

	public void setFirstUpdated(boolean firstUpdated) {
		this.firstUpdated = firstUpdated;
	}

	/**
	 * 加载专家类型字典 (已加载则直接回调): 成功 onOk(), 失败 onOk(错误信息)
	 */
	public void loadExpertType(final OnOkListener listener) {
		// expertTypes stays null until a successful answer, so a loaded dictionary answers at once
		// without a request, and a failed load is tried again on the next call.
		if (expertTypes != null) {
			listener.onOk();
			return;
		}
		// The result is read into this type by Gson: an object whose members expertType and
		// pileStationType are key-to-name maps.
		WebAPIManager.getInstance().getDictionary(new WebResponseHandler<Map<String, Map<Integer, String>>>() {
			@Override
			public void onSuccess(WebResponse<Map<String, Map<Integer, String>>> webResponse) {
				super.onSuccess(webResponse);
				Map<String, Map<Integer, String>> dictionary = webResponse.getResultObj();
				// Set even when the result is empty, which marks the dictionary loaded.
				expertTypes = new HashMap<>();
				if (dictionary != null) {
					if (dictionary.get("expertType") != null) {
						expertTypes.putAll(dictionary.get("expertType"));
					}
					if (dictionary.get("pileStationType") != null) {
						pileStationTypes.putAll(dictionary.get("pileStationType"));
					}
				}
				listener.onOk();
			}

			@Override
			public void onFailure(WebResponse<Map<String, Map<Integer, String>>> webResponse) {
				super.onFailure(webResponse);
				listener.onOk(webResponse.getMessage());
			}

			@Override
			public void onError(Throwable th) {
				super.onError(th);
				listener.onOk(String.valueOf(th));
			}
		});
	}

	/** 专家类型名称; 未知的 key 为空字符串 */
	public String getExpertTypeByKey(int key) {
		String name = expertTypes == null ? null : expertTypes.get(key);
		return name == null ? "" : name;
	}

	/** 充电站类型名称; 未加载或未知为 null */
	public String getPileStationTypeByKey(Integer type) {
		// pileStationTypes is created up front, so this works before loading and gives null then.
		return type == null ? null : pileStationTypes.get(type);
	}
}
