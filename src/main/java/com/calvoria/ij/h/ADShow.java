/*
 * Serves as the single entry point for showing ads. A static init reads a media code, asks a
 * remote service whether ads are on, stores the returned app IDs and an encrypted position list in
 * default SharedPreferences, and initialises TTAdSdk. Each public add method checks the shared
 * enabled flag and builds an inner wrapper, which picks platform 1 or 2 from the cached
 * PositionConfig using a call counter kept in preferences. The pickers read positionConfig without
 * loading it, so init, or an earlier getAppId, getPOSID or getSlot call, must fill it first;
 * otherwise they get -1 and report an unsupported platform.
 */
package com.calvoria.ij.h;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calvoria.ij.banner.AdBanner;
import com.calvoria.ij.banner.InterstitialAdManager;
import com.calvoria.ij.banner.NativeCustomAd;
import com.calvoria.ij.banner.NativeCustomListAd;
import com.calvoria.ij.banner.NativeExpressAd;
import com.calvoria.ij.banner.NativeExpressAdList;
import com.calvoria.ij.banner.NativeMediaAd;
import com.calvoria.ij.banner.NativeMediaListAd;
import com.calvoria.ij.banner.NativeMediaPasterSource;
import com.calvoria.ij.banner.RewardNativeAd;
import com.calvoria.ij.banner.GdtRewardAd;
import com.calvoria.ij.banner.TTInterstitialAd;
import com.calvoria.ij.banner.TTNativeRewardAd;
import com.calvoria.ij.banner.TTRewardAd;
import com.calvoria.ij.banner.GdtSplashLoader;
import com.calvoria.ij.banner.TtBannerAd;
import com.calvoria.ij.banner.TtSplashLoader;
import com.calvoria.ij.config.AdSlot2;
import com.calvoria.ij.config.PositionConfig;
import com.calvoria.ij.config.PositionSlot;
import com.calvoria.ij.h.ao.ABanner;
import com.calvoria.ij.h.ao.AInterstitial;
import com.calvoria.ij.h.ao.ANativeCustom;
import com.calvoria.ij.h.ao.ANativeCustomList;
import com.calvoria.ij.h.ao.ANativeExpress;
import com.calvoria.ij.h.ao.ANativeExpressList;
import com.calvoria.ij.h.ao.ANativeMedia;
import com.calvoria.ij.h.ao.ANativeMediaList;
import com.calvoria.ij.h.ao.ANativeMediaPaster;
import com.calvoria.ij.h.ao.AReward;
import com.calvoria.ij.h.ao.ARewardNative;
import com.calvoria.ij.h.ao.ASplash;
import com.calvoria.ij.h.net.ApiService;
import com.calvoria.ij.h.net.HttpCallback;
import com.calvoria.ij.h.net.HttpMethod;
import com.calvoria.ij.h.net.Request;
import com.calvoria.ij.h.net.Response;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.EsUtil;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.qq.e.ads.cfg.MultiProcessFlag;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Non-instantiable from outside; callers reach the instance methods through getInstance, while
 * init, setDebug and setMultiProcess are static and act on the shared static fields below.
 */
public class ADShow {
	/**
	 * Log tag shared by this class and every inner wrapper's log calls.
	 */
	public static final String TAG = "ad";
	public static final String VERSION = "1.1.4";
	/**
	 * Public and mutable; init overwrites it, and its hashCode forms part of the encryption key
	 * for the cached position list, so changing it after the list is saved makes the cached list
	 * fail to decrypt.
	 */
	public static String MediumCode = "";
	/**
	 * Created eagerly at class load, so getInstance never returns null and needs no locking.
	 */
	private static ADShow instance = new ADShow();
	/**
	 * When true, init shows a toast if ads are disabled, the fallback listeners show toasts on
	 * platform switches, and TTAdSdk is built with its debug option on.
	 */
	private static boolean debug = false;
	/**
	 * Starts true, so ad calls go ahead if the enable check never gets a 200 reply; only a 200
	 * reply whose body lacks a true Enabled flag turns it off.
	 */
	private static boolean enabled = true;
	/**
	 * Cached parsed position list; null until filled by saveAndLoadPositions or
	 * loadPositionConfig, and reset to null when the server disables ads.
	 */
	private static PositionConfig positionConfig = null;
	/**
	 * Used as the fallback app ID in getAppId and as the first part of the encryption key;
	 * persisted under the APPID preference key.
	 */
	private static String appId = "";
	/**
	 * Only feeds the TTAdSdk configuration; when empty, initTtSdk skips SDK init.
	 */
	private static String appId2 = "";
	/**
	 * Key-value store exposed through the putRewardNative, getRewardNative and removeRewardNative
	 * methods; the map belongs to the singleton, so entries last as long as the process.
	 */
	private Map<String, Object> values = new HashMap<>();

	private ADShow() {
	}

	/**
	 * Uses the same lazy pattern as getSlot: reload from preferences when the cache is missing or
	 * invalid, then return null rather than a slot when the reload also gives nothing usable.
	 */
	private PositionSlot findSlot(Context context, int adType, String code) {
		if (positionConfig == null || positionConfig.isInvalid()) {
			positionConfig = loadPositionConfig(context);
		}

		if (positionConfig != null && !positionConfig.isInvalid()) {
			return positionConfig.getPositionSlot(adType, code);
		} else {
			return null;
		}
	}

	/**
	 * Synchronized on the class, so concurrent init and getAppId calls do not run two fetches at
	 * once; it blocks the caller on two network round trips.
	 */
	private static synchronized void fetchAdConfig(Context context) {
		// An empty media code skips the whole fetch, leaving enabled and the app IDs as they were.
		if (MediumCode != null && MediumCode.length() > 0) {
			Response response = new MService().checkADEnabled(MediumCode);
			// A null or non-200 reply leaves every field unchanged, so a network failure keeps ads
			// enabled with whatever was cached earlier.
			if (response != null && response.getCode() == 200) {
				// Cleared first so that a body without a true Enabled flag, or one that fails to
				// parse, ends with ads disabled.
				enabled = false;
				String body = response.getBody();

				try {
					SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
					JSONObject jobj = new JSONObject(body);
					// Example: a body with Enabled true and AppID "X" sets appId to "X", writes it
					// to APPID, then fetches the positions; if Enabled is missing or false, only
					// the disable branch below runs.
					if (jobj.has("Enabled") && jobj.getBoolean("Enabled")) {
						enabled = true;
						if (jobj.has("AppID")) {
							appId = jobj.getString("AppID");
							// commit writes synchronously, so the value is on disk before
							// saveAndLoadPositions encrypts with it.
							sharedPref.edit().putString("APPID", appId).commit();
						} else {
							// A missing AppID removes the stored copy, so a stale ID from an
							// earlier run is not reused; the in-memory appId keeps its current
							// value.
							sharedPref.edit().remove("APPID").commit();
						}

						if (jobj.has("AppID1")) {
							appId2 = jobj.getString("AppID1");
							sharedPref.edit().putString("APPID2", appId2).commit();
						} else {
							sharedPref.edit().remove("APPID2").commit();
						}

						// Runs only after appId is set, because saveAndLoadPositions encrypts the
						// list with a key built from appId and MediumCode.
						Response ret = new MService().loadPositionID(MediumCode);
						if (ret != null && ret.getCode() == 200) {
							// On success this both persists the list and replaces positionConfig
							// in memory.
							new MService().saveAndLoadPositions(ret.getBody(), context);
						} else {
							// A failed position fetch only logs; any previously cached list stays
							// in memory and in preferences.
							NSLog.e(TAG, "loadPositionID,接口调用失败", new Exception(ret == null ? "接口调用失败" : ret.getMessage()));
						}
					}

					// Also reached when the JSON has Enabled true but parsing fails before enabled
					// is set back to true.
					if (!enabled) {
						appId = "";
						appId2 = "";
						positionConfig = null;
						NSLog.i(TAG, "不允许开启AD[" + MediumCode + "]");
						// Removes the cached position list and both app IDs together, so the next
						// loadPositionConfig finds nothing and returns null.
						sharedPref.edit().remove("gdt_tt_").remove("APPID").remove("APPID2").commit();
					}
				} catch (JSONException ex) {
					// Parse errors leave enabled false, since it was cleared before the try block.
					NSLog.e(TAG, "判断是否开启广告失败[" + MediumCode + "]", ex);
				}
			}
		}

	}

	/**
	 * Must run after fetchAdConfig, because appId2 only comes from the server reply; init always
	 * passes false for multi-process support here.
	 */
	private static void initTtSdk(Context context, boolean multiProcess) {
		// With no second app ID, the TT SDK stays uninitialised and only platform 1 ads can load.
		if (TsUtil.isEmpty(appId2)) {
			NSLog.i(TAG, "网盟appId空");
		} else {
			TTAdConfig config = new TTAdConfig.Builder().appId(appId2).useTextureView(true).appName("APP").titleBarTheme(1)
					.allowShowNotify(false).allowShowPageWhenScreenLock(false).debug(debug)
					.directDownloadNetworkType(new int[] { 4, 5, 3 }).supportMultiProcess(multiProcess).build();
			// The application context is passed so the SDK does not hold on to the calling
			// Activity.
			TTAdSdk.init(context.getApplicationContext(), config);
		}
	}

	/**
	 * Returns false after reporting the not-enabled error through the listener; with a null
	 * listener there is nowhere to report, so it throws the checked exception unchecked instead.
	 */
	private boolean checkEnabled(ADListener adListener) {
		boolean enable = true;
		if (!enabled) {
			if (adListener == null) {
				throw sneakyThrow(new Exception("未开启广告服务"));
			}

			adListener.onError(new ADError(-9999, "未开启广告服务"));
			enable = false;
		}

		return enable;
	}

	/**
	 * Same check as the ADListener overload, for the reward listener type used by reward and
	 * reward-native loads.
	 */
	private boolean checkEnabled(ADRewardListener adListener) {
		boolean enable = true;
		if (!enabled) {
			if (adListener == null) {
				throw sneakyThrow(new Exception("未开启广告服务"));
			}

			adListener.onError(new ADError(-9999, "未开启广告服务"));
			enable = false;
		}

		return enable;
	}

	/**
	 * Same check for splash listeners; addSplash is the only caller.
	 */
	private boolean checkEnabled(ADSplashListener adListener) {
		boolean enable = true;
		if (!enabled) {
			if (adListener == null) {
				throw sneakyThrow(new Exception("未开启广告服务"));
			}

			adListener.onError(new ADError(-9999, "未开启广告服务"));
			enable = false;
		}

		return enable;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Reads the gdt_m_c value from the gdtucfg asset JSON; any missing asset, empty content,
	 * missing key or parse error is logged and yields an empty string, which makes fetchAdConfig
	 * skip the server check.
	 */
	private static String readMediaCode(Context context) {
		try {
			InputStream stream = context.getAssets().open("gdtucfg");
			// Sizes the buffer from available() and relies on one read filling it.
			byte[] buffer = new byte[stream.available()];
			stream.read(buffer);
			stream.close();
			String value = new String(buffer, "utf-8");
			// value cannot be null after the String constructor, so only the empty check matters
			// here.
			if (value != null && value.length() != 0) {
				JSONObject json = new JSONObject(value);
				if (json.has("gdt_m_c")) {
					return json.getString("gdt_m_c");
				}
				NSLog.e(TAG, "未配置mediaCode", new Exception("gdtucfg"));
				return "";
			} else {
				NSLog.e(TAG, "未获取mediaCode", new Exception("gdtucfg"));
				return "";
			}
		} catch (Exception ex) {
			NSLog.e(TAG, "获取mediaCode失败：", ex);
			return "";
		}
	}

	/**
	 * Decrypts and parses the position list cached under gdt_tt_, returning null when it is
	 * missing, fails to decrypt or parse, or is an empty array.
	 */
	private synchronized PositionConfig loadPositionConfig(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to the stored APPID so the decryption key matches the one used when saving,
		// even in a process where the server fetch has not run.
		if (TextUtils.isEmpty(appId)) {
			appId = sharedPref.getString("APPID", "");
		}

		// With nothing cached this is an empty string, which fails in decrypt or parsing and ends
		// in the catch block.
		String body = sharedPref.getString("gdt_tt_", "");

		try {
			// The key is appId followed by the decimal hashCode of MediumCode; for example appId
			// "A1" and a hash of -7 give "A1-7". It must match the key in saveEncrypted exactly.
			body = EsUtil.decrypt(body, appId + MediumCode.hashCode());
			JSONArray data = new JSONArray(body);
			// An empty array gives null rather than an empty config, so callers retry the load on
			// their next call.
			if (data != null && data.length() > 0) {
				return new PositionConfig(data);
			}
		} catch (Exception ex) {
			// Logs the body as it stood when the failure happened, which is the decrypted text if
			// decryption succeeded and parsing failed.
			NSLog.e(TAG, "cache,解析body[" + body + "]失败", ex);
		}

		return null;
	}

	/**
	 * Returns the eagerly created singleton; the static init must still be called separately.
	 */
	public static ADShow getInstance() {
		return instance;
	}

	/**
	 * Convenience form that takes the media code from the bundled asset; an unreadable asset gives
	 * an empty code, which skips the server check.
	 */
	public static void init(Context context) {
		String mediaCode = readMediaCode(context);
		init(mediaCode, context);
	}

	/**
	 * Order matters: MediumCode must be set before fetchAdConfig reads it, and the fetch must
	 * finish before initTtSdk reads appId2.
	 */
	public static void init(String mediaCode, Context context) {
		MediumCode = mediaCode;
		fetchAdConfig(context);
		initTtSdk(context, false);
		// The toast is wrapped in try because Toast.makeText needs a thread with a Looper and
		// would throw otherwise.
		if (isDebug() && !enabled) {
			try {
				Toast.makeText(context, "未开启广告服务", Toast.LENGTH_LONG).show();
			} catch (Exception ex) {
			}
		}

		// Device info is posted whether or not ads are enabled.
		ApiService service = ApiService.getInstance();
		// The MediumCode is added to the device description so the server can link the device to
		// the media code.
		JSONObject data = DeUtil.description(context);

		try {
			// A put failure only prints the trace; the description is still posted without the
			// code.
			data.put("MediumCode", MediumCode);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// Asynchronous; the callback only logs, and init returns before it runs.
		service.postDeviceInfo(data.toString(), new HttpCallback() {
			public void onComplete(Response response) {
				NSLog.i(TAG, "onComplete/response:" + response.getBody());
			}

			public void onError(Throwable error) {
				NSLog.e(TAG, "postDeviceInfo", error);
			}
		});
	}

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Reads the flag held by MultiProcessFlag rather than a field here; setMultiProcess writes the
	 * same flag.
	 */
	public static boolean isMultiProcess() {
		return MultiProcessFlag.isMultiProcess();
	}

	public static void setDebug(boolean _debug) {
		debug = _debug;
	}

	public static void setMultiProcess(boolean multiProcess) {
		MultiProcessFlag.setMultiProcess(multiProcess);
	}

	/**
	 * Uses the default position ID GroupIndex; returns null when ads are disabled, after the
	 * listener has received the not-enabled error.
	 */
	public ADRewardNative adPreVideo(Activity activity, ADRewardListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADRewardNative rewardNative = new ADRewardNative();
			// The returned wrapper is built but not loaded; the caller starts the load with
			// loadAd.
			return rewardNative.loadRewardNative(activity, "GroupIndex", listener);
		}
	}

	/**
	 * Same as the default form but with a caller-chosen position ID, which also selects the
	 * per-position call counter.
	 */
	public ADRewardNative adPreVideo(Activity activity, String positionID, ADRewardListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADRewardNative rewardNative = new ADRewardNative();
			return rewardNative.loadRewardNative(activity, positionID, listener);
		}
	}

	/**
	 * Declares Exception because the container-ID overload of loadBanner does; the ViewGroup and
	 * BannerPosition overloads do not.
	 */
	public ADBanner addBanner(Activity activity, int containerId, boolean autoShow, ADListener listener) throws Exception {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADBanner banner = new ADBanner();
			// The wrapper chooses platform 1 or 2 and may already have sent an
			// unsupported-platform error to the listener before returning.
			return banner.loadBanner(activity, containerId, autoShow, "GroupIndex", listener);
		}
	}

	public ADBanner addBanner(Activity activity, int containerId, boolean autoShow, String positionID, ADListener listener)
			throws Exception {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADBanner banner = new ADBanner();
			return banner.loadBanner(activity, containerId, autoShow, positionID, listener);
		}
	}

	/**
	 * Takes the container view directly instead of a layout ID; otherwise the same as the ID-based
	 * overload.
	 */
	public ADBanner addBanner(Activity activity, ViewGroup container, boolean autoShow, ADListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADBanner banner = new ADBanner();
			return banner.loadBanner(activity, container, autoShow, "GroupIndex", listener);
		}
	}

	public ADBanner addBanner(Activity activity, ViewGroup container, boolean autoShow, String positionID,
			ADListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADBanner banner = new ADBanner();
			return banner.loadBanner(activity, container, autoShow, positionID, listener);
		}
	}

	/**
	 * Places the banner by BannerPosition and margin rather than in a caller-supplied container.
	 */
	public ADBanner addBanner(Activity activity, BannerPosition bannerPosition, int margin, boolean autoShow,
			ADListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADBanner banner = new ADBanner();
			return banner.loadBanner(activity, bannerPosition, margin, autoShow, "GroupIndex", listener);
		}
	}

	public ADBanner addBanner(Activity activity, BannerPosition bannerPosition, int margin, boolean autoShow,
			String positionID, ADListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADBanner banner = new ADBanner();
			return banner.loadBanner(activity, bannerPosition, margin, autoShow, positionID, listener);
		}
	}

	/**
	 * With preload false, the first loadAd call reuses the ad built here; with preload true, it
	 * picks a platform again and builds a new ad.
	 */
	public ADInterstitial addInterstitial(Activity activity, boolean preload, ADListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADInterstitial interstitial = new ADInterstitial();
			return interstitial.loadInterstitial(activity, preload, "GroupIndex", listener);
		}
	}

	public ADInterstitial addInterstitial(Activity activity, boolean preload, String positionID, ADListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADInterstitial interstitial = new ADInterstitial();
			return interstitial.loadInterstitial(activity, preload, positionID, listener);
		}
	}

	/**
	 * Unlike the checkEnabled-based methods, this and the other native methods call the listener
	 * without a null check, and they choose no platform: they always build the NativeCustomAd
	 * implementation.
	 */
	@Deprecated
	public ADNativeCustom addNativeCustom(Activity activity, int width, int height, int leftMargin, int topMargin,
			boolean autoShow, boolean canClosed, int count, ADNativeCustomListener listener) {
		// Reads the static flag directly instead of going through checkEnabled.
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeCustom nativeCustom = new ADNativeCustom();
			return nativeCustom.loadCustomAd(activity, width, height, leftMargin, topMargin, autoShow, canClosed, count, listener);
		}
	}

	public ADNativeCustom addNativeCustom(Activity activity, int width, int height, ViewGroup container, boolean autoShow,
			boolean canClosed, int count, ADNativeCustomListener listener) {
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeCustom nativeCustom = new ADNativeCustom();
			return nativeCustom.loadCustomAd(activity, width, height, container, autoShow, canClosed, count, listener);
		}
	}

	/**
	 * Takes a Context rather than an Activity, so it can be built outside an Activity.
	 */
	public ADNativeCustomList addNativeCustomList(Context context, ADNativeCustomListListener listener) {
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeCustomList nativeCustomList = new ADNativeCustomList();
			return nativeCustomList.loadAdList(context, listener);
		}
	}

	@Deprecated
	public ADNativeExpress addNativeExpress(Activity activity, int width, int height, int leftMargin, int topMargin,
			boolean autoShow, boolean isVideo, int count, ADNativeExpressListener listener) {
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeExpress nativeExpress = new ADNativeExpress();
			return nativeExpress.loadExpressAd(activity, width, height, leftMargin, topMargin, autoShow, isVideo, count, listener);
		}
	}

	public ADNativeExpress addNativeExpress(Activity activity, int width, int height, ViewGroup container, boolean autoShow,
			boolean isVideo, int count, ADNativeExpressListener listener) {
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeExpress nativeExpress = new ADNativeExpress();
			return nativeExpress.loadExpressAd(activity, width, height, container, autoShow, isVideo, count, listener);
		}
	}

	public ADNativeExpressList addNativeExpressList(Context context, boolean isVideo, ADNativeExpressListListener listener) {
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeExpressList nativeExpressList = new ADNativeExpressList();
			return nativeExpressList.loadExpressList(context, isVideo, listener);
		}
	}

	@Deprecated
	public ADNativeMedia addNativeMedia(Activity activity, int marginLeft, int marginTop, boolean autoShow, boolean canClosed,
			boolean useDefaultController, int count, ADNativeMediaListener listener) {
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeMedia nativeMedia = new ADNativeMedia();
			return nativeMedia.loadNativeAd(activity, marginLeft, marginTop, autoShow, canClosed, useDefaultController, count, listener);
		}
	}

	public ADNativeMedia addNativeMedia(Activity activity, ViewGroup container, boolean autoShow, boolean canClosed,
			boolean useDefaultController, int count, ADNativeMediaListener listener) {
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeMedia nativeMedia = new ADNativeMedia();
			return nativeMedia.loadNativeAd(activity, container, autoShow, canClosed, useDefaultController, count, listener);
		}
	}

	/**
	 * Builds a NativeMediaListAd; the caller then asks for ads with loadAd and a count.
	 */
	public ADNativeMediaList addNativeMediaList(Activity activity, ADNativeMediaListListener listener) {
		if (!enabled) {
			listener.onError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeMediaList nativeMediaList = new ADNativeMediaList();
			return nativeMediaList.loadAdList(activity, listener);
		}
	}

	@Deprecated
	public ADNativeMediaPaster addNativeMediaPaster(Activity activity, int marginLeft, int marginTop, boolean autoShow,
			boolean useDefaultController, int count, ADNativeMediaPasterListener listener) {
		// The paster listener reports the not-enabled error through onPlayError, as it has no
		// onError.
		if (!enabled) {
			listener.onPlayError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeMediaPaster nativeMediaPaster = new ADNativeMediaPaster();
			return nativeMediaPaster.loadPaster(activity, marginLeft, marginTop, autoShow, useDefaultController, count, listener);
		}
	}

	public ADNativeMediaPaster addNativeMediaPaster(Activity activity, ViewGroup container, boolean autoShow,
			boolean useDefaultController, int count, ADNativeMediaPasterListener listener) {
		if (!enabled) {
			listener.onPlayError(new ADError(-9999, "未开启广告服务"));
			return null;
		} else {
			ADNativeMediaPaster nativeMediaPaster = new ADNativeMediaPaster();
			return nativeMediaPaster.loadPaster(activity, container, autoShow, useDefaultController, count, listener);
		}
	}

	/**
	 * Preload defaults to true here, so the first loadAd picks a platform again rather than
	 * reusing the ad built during setup.
	 */
	public ADReward addRewardVideo(Activity activity, ADRewardListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADReward reward = new ADReward();
			// positionID defaults to GroupIndex, so this shares its reward counter with other
			// default-position calls.
			return reward.loadReward(activity, true, "GroupIndex", listener);
		}
	}

	public ADReward addRewardVideo(Activity activity, String positionID, ADRewardListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADReward reward = new ADReward();
			return reward.loadReward(activity, true, positionID, listener);
		}
	}

	/**
	 * Lets the caller choose preload; false makes the first loadAd reuse the ad built during
	 * setup.
	 */
	public ADReward addRewardVideo(Activity activity, boolean preload, ADRewardListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADReward reward = new ADReward();
			return reward.loadReward(activity, preload, "GroupIndex", listener);
		}
	}

	public ADReward addRewardVideo(Activity activity, boolean preload, String positionID, ADRewardListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADReward reward = new ADReward();
			return reward.loadReward(activity, preload, positionID, listener);
		}
	}

	/**
	 * fetchDelay becomes the splash timeout, and the same value is reused if the splash falls back
	 * to the other platform.
	 */
	public ADSplash addSplash(Activity activity, ViewGroup container, View skipContainer, int fetchDelay,
			ADSplashListener listener) {
		if (!this.checkEnabled(listener)) {
			return null;
		} else {
			ADSplash adSplash = new ADSplash();
			return adSplash.loadSplash(activity, container, skipContainer, fetchDelay, listener);
		}
	}

	/**
	 * Returns null for an unknown key, as HashMap.get does.
	 */
	public Object getRewardNative(String key) {
		return this.values.get(key);
	}

	/**
	 * Resolves the app ID for one ad type, code and id: the position config's entry first, then
	 * the global appId from memory or preferences. It may block on the network through
	 * fetchAdConfig.
	 */
	public synchronized String getAppId(Context context, int type, String code, int id) {
		// Fetches again only while ads are still enabled and no app ID is known, so a disabled
		// media code is not rechecked on every call.
		if (enabled && TextUtils.isEmpty(appId)) {
			fetchAdConfig(context);
		}

		// Loads lazily, as getPOSID and getSlot do; a fetch above may already have filled
		// positionConfig.
		if (positionConfig == null || positionConfig.isInvalid()) {
			positionConfig = loadPositionConfig(context);
		}

		String tmpAppId = "";
		// An invalid but non-null config is still asked for the app ID here, unlike getPOSID and
		// getSlot, which check isInvalid first.
		if (positionConfig != null) {
			tmpAppId = positionConfig.getAppId(type, code, id);
		}

		// An empty per-position app ID falls back to the global one.
		if (TsUtil.isEmpty(tmpAppId)) {
			// Reads the stored APPID in case this process has not fetched it yet.
			if (TextUtils.isEmpty(appId)) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
				appId = sharedPref.getString("APPID", "");
			}

			// Only logs; the empty ID is still returned to the caller.
			if (TextUtils.isEmpty(appId)) {
				NSLog.e(TAG, "广告ID空", new Exception("APPID null"));
			}

			// May be empty, so callers must cope with an empty app ID.
			tmpAppId = appId;
		}

		return tmpAppId;
	}

	/**
	 * Returns the platform position ID for this ad type, position and index, or an empty string
	 * when no valid config can be loaded.
	 */
	public String getPOSID(Context context, int adType, String positionID, int originIndex) {
		if (positionConfig == null || positionConfig.isInvalid()) {
			positionConfig = loadPositionConfig(context);
		}

		// Checks isInvalid again after the lazy load, since loadPositionConfig can return a config
		// that is itself invalid.
		return positionConfig != null && !positionConfig.isInvalid()
				? positionConfig.getPosId(adType, positionID, originIndex)
				: "";
	}

	/**
	 * Same lazy load as getPOSID, returning the full slot object, or null when no valid config
	 * exists.
	 */
	public AdSlot2 getSlot(Context context, int adType, String code, int id) {
		if (positionConfig == null || positionConfig.isInvalid()) {
			positionConfig = loadPositionConfig(context);
		}

		if (positionConfig != null && !positionConfig.isInvalid()) {
			return positionConfig.getAdSlot(adType, code, id);
		} else {
			return null;
		}
	}

	/**
	 * Removing a missing key does nothing; the try only prints any failure.
	 */
	public void removeRewardNative(String key) {
		try {
			this.values.remove(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Replaces any earlier value under the same key.
	 */
	public void putRewardNative(String key, Object value) {
		try {
			this.values.put(key, value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Holds the two blocking server calls and the encrypted save of the position list; used only
	 * from fetchAdConfig.
	 */
	private static class MService {
		private final String tag;
		private final String baseUrl;

		private MService() {
			this.tag = "MService";
			// The base URL is read once per instance, and fetchAdConfig builds a new instance for
			// each call.
			this.baseUrl = ApiService.getInstance().getBaseUrl();
		}

		/**
		 * Encrypts with the same appId plus MediumCode hash key that loadPositionConfig decrypts
		 * with; an encryption failure is swallowed and nothing is put.
		 */
		private void saveEncrypted(SharedPreferences.Editor editor, String key, String value) {
			try {
				// Reads the static appId at save time, so it must already hold the server's AppID
				// for the saved list to decrypt later.
				value = EsUtil.encrypt(value, ADShow.appId + ADShow.MediumCode.hashCode());
				editor.putString(key, value);
			} catch (Exception ex) {
			}

		}

		/**
		 * Persists a non-empty position list and makes it the in-memory config; an unparseable or
		 * empty body leaves both the stored list and positionConfig as they were.
		 */
		private void saveAndLoadPositions(String body, Context context) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPref.edit();

			try {
				NSLog.d(this.tag, "load pos id:" + body);
				JSONArray data = new JSONArray(body);
				// data cannot be null after the constructor; an empty array is skipped so a valid
				// cache is not replaced by nothing.
				if (data != null && data.length() > 0) {
					// The raw body is stored, not the parsed form, so loadPositionConfig parses it
					// again after decrypting.
					this.saveEncrypted(editor, "gdt_tt_", body);
					// Set even when saveEncrypted failed, so the config works for this process but
					// is not cached for the next.
					positionConfig = new PositionConfig(data);
				}
			} catch (Exception ex) {
				NSLog.e(this.tag, "loadPositionID,解析body[" + body + "]失败", ex);
			}

			// Commits even when nothing was put, which writes no change.
			editor.commit();
		}

		/**
		 * Runs the GET on a new thread and blocks on the result, so the calling thread waits for
		 * the network; any failure, including an interrupt, gives null.
		 */
		public Response checkADEnabled(final String mediaCode) {
			Response ret;
			try {
				// The serial number goes with the media code as a query parameter.
				FutureTask<Response> task = new FutureTask<>(new Callable<Response>() {
					public Response call() throws IOException {
						return Request.newRequest(new Request.Builder().url(MService.this.baseUrl + "V2_Medium")
								.method(HttpMethod.GET).headers("Content-Type", "text/plain; charset=UTF-8")
								.params("MediumCode", mediaCode)
								.params("serial_no", DeUtil.getSerialNo())).execute();
					}
				});
				// A new thread per call; the FutureTask carries the result or the IOException back
				// to this thread.
				new Thread(task).start();
				// get rethrows a failure inside the request as ExecutionException, which the catch
				// turns into a null result.
				ret = task.get();
			} catch (Exception ex) {
				ex.printStackTrace();
				NSLog.e(this.tag, "checkADEnabled error:", ex);
				ret = null;
			}

			return ret;
		}

		/**
		 * Same endpoint as checkADEnabled, with an extra PositionType parameter and a JSON Accept
		 * header; blocks the caller and returns null on any failure.
		 */
		public Response loadPositionID(final String mediaCode) {
			Response ret;
			try {
				FutureTask<Response> task = new FutureTask<>(new Callable<Response>() {
					public Response call() throws IOException {
						return Request.newRequest(new Request.Builder().url(MService.this.baseUrl + "V2_Medium")
								.method(HttpMethod.GET).headers("Content-Type", "text/plain; charset=UTF-8")
								.headers("Accept", "application/json").params("PositionType", "-1")
								.params("MediumCode", mediaCode)
								.params("serial_no", DeUtil.getSerialNo())).execute();
					}
				});
				// Like checkADEnabled, waits with no timeout beyond what the request itself
				// applies.
				new Thread(task).start();
				ret = task.get();
			} catch (Exception ex) {
				ex.printStackTrace();
				NSLog.e(this.tag, "loadPositionID error:", ex);
				ret = null;
			}

			return ret;
		}
	}

	/**
	 * Thin holder around a NativeMediaPasterSource; every method is a no-op until loadPaster has
	 * set the paster.
	 */
	public class ADNativeMediaPaster {
		private ANativeMediaPaster paster;

		/**
		 * Private so that only ADShow's add methods create it; as an inner class it is tied to the
		 * singleton.
		 */
		private ADNativeMediaPaster() {
		}

		/**
		 * Places the paster by margins inside the activity instead of in a given container.
		 */
		@Deprecated
		private ADNativeMediaPaster loadPaster(Activity activity, int marginLeft, int marginTop, boolean autoShow,
				boolean useDefaultController, int count, ADNativeMediaPasterListener listener) {
			this.paster = new NativeMediaPasterSource(activity, marginLeft, marginTop, autoShow, useDefaultController, count,
					listener);
			return this;
		}

		private ADNativeMediaPaster loadPaster(Activity activity, ViewGroup container, boolean autoShow,
				boolean useDefaultController, int count, ADNativeMediaPasterListener listener) {
			this.paster = new NativeMediaPasterSource(activity, container, autoShow, useDefaultController, count, listener);
			return this;
		}

		/**
		 * Null-checked like every delegate here, so calling it on a wrapper that was never loaded
		 * does nothing.
		 */
		public void destroy() {
			if (this.paster != null) {
				this.paster.destroy();
			}

		}

		public void loadAd() {
			if (this.paster != null) {
				this.paster.loadAd();
			}

		}

		/**
		 * Lets the paster react to rotation and other configuration changes; the host Activity
		 * must forward them.
		 */
		public void onConfigurationChanged(Configuration newConfig) {
			if (this.paster != null) {
				this.paster.onConfigurationChanged(newConfig);
			}

		}

		public void onResume() {
			if (this.paster != null) {
				this.paster.onResume();
			}

		}

		public void onStop() {
			if (this.paster != null) {
				this.paster.onStop();
			}

		}

		public void setVisible(boolean visible) {
			if (this.paster != null) {
				this.paster.setVisible(visible);
			}

		}

		public void setVolumeOn(boolean volumeOn) {
			if (this.paster != null) {
				this.paster.setVolumeOn(volumeOn);
			}

		}
	}

	/**
	 * Wraps a NativeMediaListAd; loadAdList must run before loadAd does anything.
	 */
	public class ADNativeMediaList {
		private ANativeMediaList mediaList;

		private ADNativeMediaList() {
		}

		/**
		 * Asks for adCount ads; the count goes straight to the list implementation.
		 */
		public void loadAd(int adCount) {
			if (this.mediaList != null) {
				this.mediaList.loadAd(adCount);
			}

		}

		/**
		 * Public here, unlike most wrappers' setup methods, so a caller holding the wrapper can
		 * rebuild the list with a new listener.
		 */
		public ADNativeMediaList loadAdList(Activity activity, ADNativeMediaListListener listener) {
			this.mediaList = new NativeMediaListAd(activity, listener);
			return this;
		}
	}

	/**
	 * Wraps a NativeMediaAd; the host must forward onResume and onStop for video playback to track
	 * the Activity.
	 */
	public class ADNativeMedia {
		private ANativeMedia nativeAd;

		private ADNativeMedia() {
		}

		@Deprecated
		private ADNativeMedia loadNativeAd(Activity activity, int marginLeft, int marginTop, boolean autoShow,
				boolean canClosed, boolean useDefaultController, int count, ADNativeMediaListener listener) {
			this.nativeAd = new NativeMediaAd(activity, marginLeft, marginTop, autoShow, canClosed, useDefaultController,
					count, listener);
			return this;
		}

		private ADNativeMedia loadNativeAd(Activity activity, ViewGroup container, boolean autoShow, boolean canClosed,
				boolean useDefaultController, int count, ADNativeMediaListener listener) {
			this.nativeAd = new NativeMediaAd(activity, container, autoShow, canClosed, useDefaultController, count,
					listener);
			return this;
		}

		public void destroy() {
			if (this.nativeAd != null) {
				this.nativeAd.destroy();
			}

		}

		public void loadAd(int adCount) {
			if (this.nativeAd != null) {
				this.nativeAd.loadAd(adCount);
			}

		}

		public void onResume() {
			if (this.nativeAd != null) {
				this.nativeAd.onResume();
			}

		}

		public void onStop() {
			if (this.nativeAd != null) {
				this.nativeAd.onStop();
			}

		}

		public void setVisible(boolean visible) {
			if (this.nativeAd != null) {
				this.nativeAd.setVisible(visible);
			}

		}

		public void setVolumeOn(boolean volumeOn) {
			if (this.nativeAd != null) {
				this.nativeAd.setVolumeOn(volumeOn);
			}

		}
	}

	/**
	 * Wraps a NativeExpressAdList; its teardown method keeps the destory spelling of the interface
	 * it calls.
	 */
	public class ADNativeExpressList {
		private ANativeExpressList expressList;

		private ADNativeExpressList() {
		}

		private ADNativeExpressList loadExpressList(Context context, boolean isVideo,
				ADNativeExpressListListener listener) {
			this.expressList = new NativeExpressAdList(context, isVideo, listener);
			return this;
		}

		/**
		 * Delegates to the list's destory method under the same name.
		 */
		public void destory() {
			if (this.expressList != null) {
				this.expressList.destory();
			}

		}

		public void loadAd(int adCount) {
			if (this.expressList != null) {
				this.expressList.loadAd(adCount);
			}

		}
	}

	/**
	 * Wraps a NativeExpressAd; setAdSize can change the size after creation.
	 */
	public class ADNativeExpress {
		private ANativeExpress expressAd;

		private ADNativeExpress() {
		}

		@Deprecated
		private ADNativeExpress loadExpressAd(Activity activity, int width, int height, int leftMargin, int topMargin,
				boolean autoShow, boolean isVideo, int count, ADNativeExpressListener listener) {
			this.expressAd = new NativeExpressAd(activity, width, height, leftMargin, topMargin, autoShow,
					isVideo, count, listener);
			return this;
		}

		private ADNativeExpress loadExpressAd(Activity activity, int width, int height, ViewGroup container,
				boolean autoShow, boolean isVideo, int count, ADNativeExpressListener listener) {
			this.expressAd = new NativeExpressAd(activity, width, height, container, autoShow, isVideo,
					count, listener);
			return this;
		}

		public void destroy() {
			if (this.expressAd != null) {
				this.expressAd.destroy();
			}

		}

		public void loadAd(int adCount) {
			if (this.expressAd != null) {
				this.expressAd.loadAd(adCount);
			}

		}

		public void setAdSize(int width, int height) {
			if (this.expressAd != null) {
				this.expressAd.setAdSize(width, height);
			}

		}

		public void setVisible(boolean visible) {
			if (this.expressAd != null) {
				this.expressAd.setVisible(visible);
			}

		}
	}

	/**
	 * Wraps a NativeCustomListAd built from a plain Context.
	 */
	public class ADNativeCustomList {
		private ANativeCustomList customList;

		private ADNativeCustomList() {
		}

		public void loadAd(int adCount) {
			if (this.customList != null) {
				this.customList.loadAd(adCount);
			}

		}

		public ADNativeCustomList loadAdList(Context context, ADNativeCustomListListener listener) {
			this.customList = new NativeCustomListAd(context, listener);
			return this;
		}
	}

	/**
	 * Wraps a NativeCustomAd; count is fixed at creation while loadAd may ask for a different
	 * number.
	 */
	public class ADNativeCustom {
		private ANativeCustom customAd;

		private ADNativeCustom() {
		}

		@Deprecated
		private ADNativeCustom loadCustomAd(Activity activity, int width, int height, int leftMargin, int topMargin,
				boolean autoShow, boolean canClosed, int count, ADNativeCustomListener listener) {
			this.customAd = new NativeCustomAd(activity, width, height, leftMargin, topMargin, autoShow,
					canClosed, count, listener);
			return this;
		}

		private ADNativeCustom loadCustomAd(Activity activity, int width, int height, ViewGroup container,
				boolean autoShow, boolean canClosed, int count, ADNativeCustomListener listener) {
			this.customAd = new NativeCustomAd(activity, width, height, container, autoShow, canClosed,
					count, listener);
			return this;
		}

		public void destroy() {
			if (this.customAd != null) {
				this.customAd.destroy();
			}

		}

		public void loadAd(int adCount) {
			if (this.customAd != null) {
				this.customAd.loadAd(adCount);
			}

		}

		public void setVisible(boolean visible) {
			if (this.customAd != null) {
				this.customAd.setVisible(visible);
			}

		}
	}

	/**
	 * Interstitial wrapper that picks platform 1 or 2 from a per-position counter and, on an error
	 * from the first platform, builds one replacement on the other platform.
	 */
	public class ADInterstitial {
		private AInterstitial interstitialAd;
		private Activity activity;
		private boolean preload;
		private ADListener listener;
		/**
		 * Decides whether the first loadAd reuses the ad built in loadInterstitial or builds a new
		 * one; loadInterstitial sets it to the opposite of preload.
		 */
		private boolean firstCall = true;
		private String positionId = "GroupIndex";
		/**
		 * Counter value read from and written back to preferences on each platform pick; only its
		 * stored copy matters between calls.
		 */
		private int times = 1;
		/**
		 * Relays platform 1 events to the caller and turns its first error into a platform 2
		 * attempt.
		 */
		private ADListener gdtListener = new ADListener() {
			public void onClose() {
				if (ADInterstitial.this.listener != null) {
					ADInterstitial.this.listener.onClose();
				}

			}

			// The replacement gets the caller's listener, not ttListener, so a second failure goes
			// straight to the caller and fallback happens at most once per load.
			public void onError(ADError error) {
				// Falls back only while the activity is still usable; otherwise, or if the
				// replacement constructor throws, the original error goes to the caller.
				if (TsUtil.isValidActivity(ADInterstitial.this.activity)) {
					if (ADShow.isDebug()) {
						TsUtil.showToast(ADInterstitial.this.activity, "无广点通插屏->头条");
					}

					try {
						// Only constructs the platform 2 ad with the stored preload and position.
						ADInterstitial.this.interstitialAd = new TTInterstitialAd(ADInterstitial.this.activity,
								ADInterstitial.this.preload, ADInterstitial.this.positionId,
								ADInterstitial.this.listener);
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				// Reached when the activity is gone or the fallback constructor threw.
				if (ADInterstitial.this.listener != null) {
					ADInterstitial.this.listener.onError(error);
				}

			}

			public void onSuccess() {
				if (ADInterstitial.this.listener != null) {
					ADInterstitial.this.listener.onSuccess();
				}

			}
		};
		/**
		 * Mirror of gdtListener: relays platform 2 events and, on error, builds a platform 1 ad
		 * wired straight to the caller's listener.
		 */
		private ADListener ttListener = new ADListener() {
			public void onClose() {
				if (ADInterstitial.this.listener != null) {
					ADInterstitial.this.listener.onClose();
				}

			}

			// Same fallback rules as gdtListener.onError, in the other direction.
			public void onError(ADError error) {
				if (TsUtil.isValidActivity(ADInterstitial.this.activity)) {
					if (ADShow.isDebug()) {
						TsUtil.showToast(ADInterstitial.this.activity, "无头条插屏->广点通");
					}

					try {
						// The caller's listener is passed directly, so a failure on this second
						// platform is not retried.
						ADInterstitial.this.interstitialAd = new InterstitialAdManager(ADInterstitial.this.activity,
								ADInterstitial.this.preload, ADInterstitial.this.positionId,
								ADInterstitial.this.listener);
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (ADInterstitial.this.listener != null) {
					ADInterstitial.this.listener.onError(error);
				}

			}

			public void onSuccess() {
				if (ADInterstitial.this.listener != null) {
					ADInterstitial.this.listener.onSuccess();
				}

			}
		};

		/**
		 * Private so only addInterstitial creates it, through loadInterstitial.
		 */
		private ADInterstitial() {
		}

		/**
		 * Reads this position's counter (default 1), asks the config which platform serves that
		 * call number, then stores the counter plus one. Example: stored 3 picks for call 3 and
		 * stores 4. Each pick advances the counter, even one that finds no config.
		 */
		private int pickPlatform() {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
			// The counter is per position ID, so different interstitial positions rotate
			// independently.
			this.times = sharedPref.getInt("ij_interstitial_times_" + this.positionId, 1);
			// Wraps to 1 at the int maximum so the increment below cannot overflow to a negative
			// number.
			if (this.times == Integer.MAX_VALUE) {
				this.times = 1;
			}

			int platform = -1;
			// The config is read as it stands, never loaded here; without one the result is -1.
			if (ADShow.positionConfig != null && !ADShow.positionConfig.isInvalid()) {
				platform = ADShow.positionConfig.getInterstitialPlatform(this.times, this.positionId);
			}

			NSLog.d(ADShow.TAG, "interstitial.platform=" + platform);
			++this.times;
			// commit writes synchronously, so a pick made right after sees the new value.
			sharedPref.edit().putInt("ij_interstitial_times_" + this.positionId, this.times).commit();
			return platform;
		}

		/**
		 * Stores the arguments for later reloads and fallbacks, then builds the first ad; an
		 * unsupported platform reports an error and leaves interstitialAd null.
		 */
		private ADInterstitial loadInterstitial(Activity activity, boolean preload, String positionId,
				ADListener listener) {
			this.activity = activity;
			this.preload = preload;
			this.listener = listener;
			this.positionId = positionId;
			// With preload false the ad built here is kept for the first loadAd; with preload true
			// the first loadAd builds a fresh one.
			this.firstCall = !preload;
			// Picking here advances the stored counter, as every later non-first loadAd does too.
			int platform = this.pickPlatform();
			if (platform == 1) {
				this.interstitialAd = new InterstitialAdManager(activity, preload, positionId, this.gdtListener);
			} else if (platform == 2) {
				this.interstitialAd = new TTInterstitialAd(activity, preload, positionId, this.ttListener);
			} else if (listener != null) {
				listener.onError(new ADError(-1, "不支持的平台[" + platform + "]"));
			}

			return this;
		}

		/**
		 * No-op when no ad was built, for example after an unsupported platform.
		 */
		public void closeAd() {
			if (this.interstitialAd != null) {
				this.interstitialAd.closeAd();
			}

		}

		/**
		 * After the first call, each call closes the current ad, picks a platform again and builds
		 * a new one; the first call, when firstCall is still set, just loads the ad built in
		 * loadInterstitial.
		 */
		public void loadAd() {
			// firstCall starts false when preload was true, so a preloaded interstitial is rebuilt
			// even on its first loadAd.
			if (!this.firstCall) {
				try {
					if (this.interstitialAd != null) {
						// The old ad is closed before being replaced so it is not left showing
						// once the field points elsewhere.
						this.interstitialAd.closeAd();
					}

					// A new pick can land on the other platform, rotating platforms across calls.
					int platform = this.pickPlatform();
					if (platform == 1) {
						this.interstitialAd = new InterstitialAdManager(this.activity, this.preload, this.positionId,
								this.gdtListener);
					} else {
						// An unsupported pick is thrown so it reaches the caller's onError through
						// the catch below with code -1.
						if (platform != 2) {
							throw new Exception("不支持的平台[" + platform + "]");
						}

						this.interstitialAd = new TTInterstitialAd(this.activity, this.preload, this.positionId,
								this.ttListener);
					}
				} catch (Exception ex) {
					// Covers both the unsupported-platform case and any constructor failure.
					NSLog.e(ADShow.TAG, "interstitial.loadAd", ex);
					if (this.listener != null) {
						this.listener.onError(new ADError(-1, ex.getMessage()));
					}
				}
			} else {
				// Cleared so that only this first call reuses the ad built during setup.
				this.firstCall = false;
				if (this.interstitialAd != null) {
					this.interstitialAd.loadAd();
				}
			}

		}

		/**
		 * Shows the current ad; a no-op when none was built.
		 */
		public void show() {
			if (this.interstitialAd != null) {
				this.interstitialAd.show();
			}

		}

		public void showAsPopupWindow() {
			if (this.interstitialAd != null) {
				this.interstitialAd.showAsPopupWindow();
			}

		}
	}

	/**
	 * Banner wrapper; unlike the interstitial, it has no fallback listener, so platform errors go
	 * straight to the caller.
	 */
	public class ADBanner {
		private ABanner bannerAd;
		/**
		 * Set by each loadBanner overload before the pick and used to choose the platform.
		 */
		private String positionId = "GroupIndex";

		private ADBanner() {
		}

		/**
		 * Same rotation as the interstitial picker, but with one counter under ij_banner_times
		 * shared by all banner positions, held in a local instead of a field.
		 */
		private int pickPlatform(Activity activity) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
			// Example: stored 7 picks the platform for call 7 and stores 8.
			int times = sharedPref.getInt("ij_banner_times", 1);
			if (times == Integer.MAX_VALUE) {
				times = 1;
			}

			int platform = -1;
			if (ADShow.positionConfig != null && !ADShow.positionConfig.isInvalid()) {
				platform = ADShow.positionConfig.getBannerPlatform(times, this.positionId);
			}

			NSLog.d(ADShow.TAG, "banner.platform=" + platform);
			// Stored before returning, so even a failed or unsupported pick advances the rotation.
			sharedPref.edit().putInt("ij_banner_times", times + 1).commit();
			return platform;
		}

		/**
		 * Picks once and builds the chosen banner in the container found by layout ID; declares
		 * Exception for that constructor path.
		 */
		private ADBanner loadBanner(Activity activity, int containerId, boolean autoShow, String positionID,
				ADListener listener) throws Exception {
			this.positionId = positionID;
			int platform = this.pickPlatform(activity);
			if (platform == 1) {
				this.bannerAd = new AdBanner(activity, containerId, autoShow, positionID, listener);
			} else if (platform == 2) {
				this.bannerAd = new TtBannerAd(activity, containerId, autoShow, positionID, listener);
			} else if (listener != null) {
				listener.onError(new ADError(-1, "不支持的平台[" + platform + "]"));
			}

			return this;
		}

		/**
		 * Same pick, building the banner inside the given ViewGroup.
		 */
		private ADBanner loadBanner(Activity activity, ViewGroup container, boolean autoShow, String positionID,
				ADListener listener) {
			this.positionId = positionID;
			int platform = this.pickPlatform(activity);
			if (platform == 1) {
				this.bannerAd = new AdBanner(activity, container, autoShow, positionID, listener);
			} else if (platform == 2) {
				this.bannerAd = new TtBannerAd(activity, container, autoShow, positionID, listener);
			} else if (listener != null) {
				listener.onError(new ADError(-1, "不支持的平台[" + platform + "]"));
			}

			return this;
		}

		/**
		 * Same pick, letting the banner implementation place itself by BannerPosition and margin.
		 */
		private ADBanner loadBanner(Activity activity, BannerPosition bannerPosition, int margin, boolean autoShow,
				String positionID, ADListener listener) {
			this.positionId = positionID;
			int platform = this.pickPlatform(activity);
			if (platform == 1) {
				this.bannerAd = new AdBanner(activity, bannerPosition, margin, autoShow, positionID, listener);
			} else if (platform == 2) {
				this.bannerAd = new TtBannerAd(activity, bannerPosition, margin, autoShow, positionID, listener);
			} else if (listener != null) {
				listener.onError(new ADError(-1, "不支持的平台[" + platform + "]"));
			}

			return this;
		}

		/**
		 * A banner has no firstCall logic: each call reloads the existing ad on the same platform.
		 */
		public void loadAd() {
			if (this.bannerAd != null) {
				this.bannerAd.loadAd();
			}

		}

		/**
		 * Removes the banner through its implementation; the wrapper keeps its reference.
		 */
		public void removeBanner() {
			if (this.bannerAd != null) {
				this.bannerAd.removeBanner();
			}

		}

		public void setBackgroupColor(String color) {
			if (this.bannerAd != null) {
				this.bannerAd.setBackgroupColor(color);
			}

		}

		public void setRefresh(int interval) {
			if (this.bannerAd != null) {
				this.bannerAd.setRefresh(interval);
			}

		}

		/**
		 * Accepts and ignores the setting.
		 */
		@Deprecated
		public void setShowClose(boolean showClose) {
		}

		public void setSubtitleColor(String color) {
			if (this.bannerAd != null) {
				this.bannerAd.setSubtitleColor(color);
			}

		}

		public void setSubtitleFontSize(float sp) {
			if (this.bannerAd != null) {
				this.bannerAd.setSubtitleFontSize(sp);
			}

		}

		public void setTitleColor(String color) {
			if (this.bannerAd != null) {
				this.bannerAd.setTitleColor(color);
			}

		}

		public void setTitleFontSize(float sp) {
			if (this.bannerAd != null) {
				this.bannerAd.setTitleFontSize(sp);
			}

		}

		public void setVisible(boolean visible) {
			if (this.bannerAd != null) {
				this.bannerAd.setVisible(visible);
			}

		}
	}

	/**
	 * Reward-video wrapper with the same rotation, first-call and one-time fallback rules as the
	 * interstitial, except that fallbacks and reloads start the new ad's load at once.
	 */
	public class ADReward {
		private AReward rewardAd;
		private Activity activity;
		private ADRewardListener listener;
		/**
		 * Kept current by loadAd(boolean) so that fallbacks and the no-argument loadAd reuse the
		 * last preload value.
		 */
		private boolean preload = true;
		private boolean firstCall = true;
		private String positionId = "GroupIndex";
		private int times = 1;
		/**
		 * Relays platform 1 reward events to the caller, onReward included, and switches to
		 * platform 2 once on error.
		 */
		private ADRewardListener gdtListener = new ADRewardListener() {
			public void onClose() {
				if (ADReward.this.listener != null) {
					ADReward.this.listener.onClose();
				}

			}

			// Falls back only while the activity is usable; if constructing or loading the
			// replacement throws, the original error goes to the caller.
			public void onError(ADError error) {
				if (TsUtil.isValidActivity(ADReward.this.activity)) {
					if (ADShow.isDebug()) {
						TsUtil.showToast(ADReward.this.activity, "无广点通激励->头条");
					}

					try {
						// Wired to the caller's listener directly, so a failure on platform 2 is
						// not retried.
						ADReward.this.rewardAd = new TTRewardAd(ADReward.this.activity, ADReward.this.preload,
								ADReward.this.positionId, ADReward.this.listener);
						// Starts the replacement's load at once, since the caller's earlier loadAd
						// applied to the failed ad.
						ADReward.this.rewardAd.loadAd();
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (ADReward.this.listener != null) {
					ADReward.this.listener.onError(error);
				}

			}

			public void onReward() {
				if (ADReward.this.listener != null) {
					ADReward.this.listener.onReward();
				}

			}

			public void onSuccess() {
				if (ADReward.this.listener != null) {
					ADReward.this.listener.onSuccess();
				}

			}
		};
		/**
		 * Mirror of gdtListener: on error it switches from platform 2 to platform 1 once.
		 */
		private ADRewardListener ttListener = new ADRewardListener() {
			public void onClose() {
				if (ADReward.this.listener != null) {
					ADReward.this.listener.onClose();
				}

			}

			// Same conditions as the platform 1 fallback: a usable activity and no exception
			// during setup.
			public void onError(ADError error) {
				if (TsUtil.isValidActivity(ADReward.this.activity)) {
					if (ADShow.isDebug()) {
						TsUtil.showToast(ADReward.this.activity, "无头条激励->广点通");
					}

					try {
						// Also given the caller's listener, ending any further fallback.
						ADReward.this.rewardAd = new GdtRewardAd(ADReward.this.activity, ADReward.this.preload,
								ADReward.this.positionId, ADReward.this.listener);
						ADReward.this.rewardAd.loadAd();
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (ADReward.this.listener != null) {
					ADReward.this.listener.onError(error);
				}

			}

			public void onReward() {
				if (ADReward.this.listener != null) {
					ADReward.this.listener.onReward();
				}

			}

			public void onSuccess() {
				if (ADReward.this.listener != null) {
					ADReward.this.listener.onSuccess();
				}

			}
		};

		private ADReward() {
		}

		/**
		 * Uses its own per-position counter under ij_reward_times_, read, checked for the int
		 * maximum, passed to getRewardPlatform and stored plus one.
		 */
		private int pickPlatform() {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
			this.times = sharedPref.getInt("ij_reward_times_" + this.positionId, 1);
			if (this.times == Integer.MAX_VALUE) {
				this.times = 1;
			}

			int platform = -1;
			if (ADShow.positionConfig != null && !ADShow.positionConfig.isInvalid()) {
				platform = ADShow.positionConfig.getRewardPlatform(this.times, this.positionId);
			}

			NSLog.d(ADShow.TAG, "reward.platform=" + platform);
			++this.times;
			sharedPref.edit().putInt("ij_reward_times_" + this.positionId, this.times).commit();
			return platform;
		}

		/**
		 * Builds the first reward ad and stores the arguments for reloads; an unsupported platform
		 * reports -1 and leaves rewardAd null.
		 */
		private ADReward loadReward(Activity activity, boolean preload, String positionId, ADRewardListener listener) {
			this.activity = activity;
			this.listener = listener;
			this.preload = preload;
			this.positionId = positionId;
			// preload true makes firstCall false, so the first loadAd picks a platform again and
			// builds a new ad.
			this.firstCall = !preload;
			int platform = this.pickPlatform();
			if (platform == 1) {
				this.rewardAd = new GdtRewardAd(activity, preload, positionId, this.gdtListener);
			} else if (platform == 2) {
				this.rewardAd = new TTRewardAd(activity, preload, positionId, this.ttListener);
			} else if (listener != null) {
				listener.onError(new ADError(-1, "不支持的平台[" + platform + "]"));
			}

			return this;
		}

		/**
		 * Null when no ad was built; otherwise whatever the platform ad reports.
		 */
		public Date getExpireTimestamp() {
			return this.rewardAd != null ? this.rewardAd.getExpireTimestamp() : null;
		}

		/**
		 * Reuses the last preload value, initially the one given to loadReward.
		 */
		public void loadAd() {
			this.loadAd(this.preload);
		}

		/**
		 * Updates preload first so a fallback during this load uses the same value.
		 */
		public void loadAd(boolean preload) {
			this.preload = preload;
			// Unlike the interstitial, the previous ad is not closed before being replaced.
			if (!this.firstCall) {
				try {
					int platform = this.pickPlatform();
					if (platform == 1) {
						this.rewardAd = new GdtRewardAd(this.activity, preload, this.positionId,
								this.gdtListener);
					} else {
						if (platform != 2) {
							throw new Exception("不支持的平台[" + platform + "]");
						}

						this.rewardAd = new TTRewardAd(this.activity, preload, this.positionId, this.ttListener);
					}

					// Always true here, since both branches assign or throw; the new ad's load
					// starts at once.
					if (this.rewardAd != null) {
						this.rewardAd.loadAd(preload);
					}
				} catch (Exception ex) {
					NSLog.e(ADShow.TAG, "reward.loadAd", ex);
					if (this.listener != null) {
						this.listener.onError(new ADError(-1, ex.getMessage()));
					}
				}
			} else {
				// Only the first call reuses the ad built in loadReward, loading it with the
				// preload just given.
				this.firstCall = false;
				if (this.rewardAd != null) {
					this.rewardAd.loadAd(preload);
				}
			}

		}

		/**
		 * False when no ad exists; otherwise the platform ad's own result.
		 */
		public boolean showAd() {
			return this.rewardAd != null ? this.rewardAd.showAd() : false;
		}
	}

	/**
	 * Reward wrapper for the native reward types, with its own counter and one-time fallback; it
	 * has no preload option.
	 */
	public class ADRewardNative {
		private ARewardNative rewardAd;
		private Activity activity;
		private ADRewardListener listener;
		/**
		 * loadRewardNative always resets this to true, so the first loadAd always reuses the ad
		 * built there.
		 */
		private boolean firstCall = true;
		private String positionId = "GroupIndex";
		private int times = 1;
		/**
		 * On a platform 1 error, switches once to a TTNativeRewardAd wired to the caller's
		 * listener and starts its load.
		 */
		private ADRewardListener gdtListener = new ADRewardListener() {
			public void onClose() {
				if (ADRewardNative.this.listener != null) {
					ADRewardNative.this.listener.onClose();
				}

			}

			// Falls back only for a usable activity; a constructor or load exception passes the
			// original error to the caller.
			public void onError(ADError error) {
				if (TsUtil.isValidActivity(ADRewardNative.this.activity)) {
					if (ADShow.isDebug()) {
						TsUtil.showToast(ADRewardNative.this.activity, "无广点通激励->头条");
					}

					try {
						// Takes the caller's listener, so a second failure is not retried.
						ADRewardNative.this.rewardAd = new TTNativeRewardAd(ADRewardNative.this.activity,
								ADRewardNative.this.positionId, ADRewardNative.this.listener);
						ADRewardNative.this.rewardAd.loadAd();
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (ADRewardNative.this.listener != null) {
					ADRewardNative.this.listener.onError(error);
				}

			}

			public void onReward() {
				if (ADRewardNative.this.listener != null) {
					ADRewardNative.this.listener.onReward();
				}

			}

			public void onSuccess() {
				if (ADRewardNative.this.listener != null) {
					ADRewardNative.this.listener.onSuccess();
				}

			}
		};
		/**
		 * Reverse fallback: a platform 2 error switches once to a RewardNativeAd.
		 */
		private ADRewardListener ttListener = new ADRewardListener() {
			public void onClose() {
				if (ADRewardNative.this.listener != null) {
					ADRewardNative.this.listener.onClose();
				}

			}

			public void onError(ADError error) {
				if (TsUtil.isValidActivity(ADRewardNative.this.activity)) {
					if (ADShow.isDebug()) {
						TsUtil.showToast(ADRewardNative.this.activity, "无头条激励->广点通");
					}

					try {
						ADRewardNative.this.rewardAd = new RewardNativeAd(ADRewardNative.this.activity,
								ADRewardNative.this.positionId, ADRewardNative.this.listener);
						ADRewardNative.this.rewardAd.loadAd();
						return;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (ADRewardNative.this.listener != null) {
					ADRewardNative.this.listener.onError(error);
				}

			}

			public void onReward() {
				if (ADRewardNative.this.listener != null) {
					ADRewardNative.this.listener.onReward();
				}

			}

			public void onSuccess() {
				if (ADRewardNative.this.listener != null) {
					ADRewardNative.this.listener.onSuccess();
				}

			}
		};

		/**
		 * Private so only adPreVideo creates it.
		 */
		private ADRewardNative() {
		}

		/**
		 * Rotates with its own per-position counter under ij_rewardnative_times_, using the same
		 * read, wrap, pick and store-plus-one steps as the other pickers.
		 */
		private int pickPlatform() {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
			this.times = sharedPref.getInt("ij_rewardnative_times_" + this.positionId, 1);
			if (this.times == Integer.MAX_VALUE) {
				this.times = 1;
			}

			int platform = -1;
			if (ADShow.positionConfig != null && !ADShow.positionConfig.isInvalid()) {
				platform = ADShow.positionConfig.getRewardNativePlatform(this.times, this.positionId);
			}

			NSLog.d(ADShow.TAG, "rewardnative.platform=" + platform);
			++this.times;
			sharedPref.edit().putInt("ij_rewardnative_times_" + this.positionId, this.times).commit();
			return platform;
		}

		/**
		 * Picks the first platform and builds the ad without loading it; the caller's first loadAd
		 * starts that load.
		 */
		private ADRewardNative loadRewardNative(Activity activity, String positionId, ADRewardListener listener) {
			this.activity = activity;
			this.listener = listener;
			this.positionId = positionId;
			// Forced true regardless of any argument, unlike the interstitial and reward wrappers.
			this.firstCall = true;
			int platform = this.pickPlatform();
			if (platform == 1) {
				this.rewardAd = new RewardNativeAd(activity, positionId, this.gdtListener);
			} else if (platform == 2) {
				this.rewardAd = new TTNativeRewardAd(activity, positionId, this.ttListener);
			} else if (listener != null) {
				listener.onError(new ADError(-1, "不支持的平台[" + platform + "]"));
			}

			return this;
		}

		public Date getExpireTimestamp() {
			return this.rewardAd != null ? this.rewardAd.getExpireTimestamp() : null;
		}

		/**
		 * The first call loads the ad built at setup; later calls pick a platform again, build a
		 * new ad and load it, without closing the previous one.
		 */
		public void loadAd() {
			if (!this.firstCall) {
				try {
					int platform = this.pickPlatform();
					if (platform == 1) {
						this.rewardAd = new RewardNativeAd(this.activity, this.positionId, this.gdtListener);
					} else {
						if (platform != 2) {
							throw new Exception("不支持的平台[" + platform + "]");
						}

						this.rewardAd = new TTNativeRewardAd(this.activity, this.positionId, this.ttListener);
					}

					if (this.rewardAd != null) {
						this.rewardAd.loadAd();
					}
				} catch (Exception ex) {
					NSLog.e(ADShow.TAG, "rewardNative.loadAd", ex);
					if (this.listener != null) {
						this.listener.onError(new ADError(-1, ex.getMessage()));
					}
				}
			} else {
				this.firstCall = false;
				if (this.rewardAd != null) {
					this.rewardAd.loadAd();
				}
			}

		}

		/**
		 * False when no ad exists, for example after an unsupported platform.
		 */
		public boolean showAd() {
			return this.rewardAd != null ? this.rewardAd.showAd() : false;
		}
	}

	/**
	 * Splash wrapper; it picks a platform once per load and, on error, builds one replacement on
	 * the other platform with the same container, skip view, timeout and position.
	 */
	public class ADSplash {
		private ASplash splashAd;
		private ADSplashListener listener;
		private Activity activity;
		private ViewGroup container;
		private View skipContainer;
		/**
		 * Never reassigned, so splash picks and loads always use GroupIndex.
		 */
		private String positionId = "GroupIndex";
		/**
		 * Copy of fetchDelay kept for the fallback loader.
		 */
		private int timeout;

		private ADSplash() {
		}

		/**
		 * One counter under ij_splash_times for all splashes, with the same wrap at the int
		 * maximum and store-plus-one as the banner picker.
		 */
		private int pickPlatform(Activity activity) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
			// Example: stored 2 picks the platform for call 2 and stores 3.
			int times = sharedPref.getInt("ij_splash_times", 1);
			if (times == Integer.MAX_VALUE) {
				times = 1;
			}

			int platform = -1;
			if (ADShow.positionConfig != null && !ADShow.positionConfig.isInvalid()) {
				platform = ADShow.positionConfig.getSplashPlatform(times, this.positionId);
			}

			NSLog.d(ADShow.TAG, "splash.platform=" + platform);
			// Written whatever the outcome, so the next splash moves on in the rotation.
			sharedPref.edit().putInt("ij_splash_times", times + 1).commit();
			return platform;
		}

		/**
		 * Stores the inputs in fields because the anonymous fallback listeners read them later,
		 * then picks a platform and builds the matching loader.
		 */
		private ADSplash loadSplash(Activity activity, ViewGroup container, View skipContainer, int fetchDelay,
				ADSplashListener listener) {
			this.listener = listener;
			this.activity = activity;
			this.container = container;
			this.skipContainer = skipContainer;
			this.timeout = fetchDelay;
			// Picking happens after the fields are set so that a fallback triggered during
			// construction finds them.
			int platform = this.pickPlatform(activity);
			if (platform == 1) {
				// The anonymous listener relays clicks, dismissals, success and ticks to the
				// caller's listener and handles errors by switching platforms once.
				this.splashAd = new GdtSplashLoader(activity, container, skipContainer, fetchDelay, this.positionId,
						new ADSplashListener() {
							public void onClicked() {
								if (listener != null) {
									listener.onClicked();
								}

							}

							public void onDismissed() {
								if (listener != null) {
									listener.onDismissed();
								}

							}

							// Switches to a TtSplashLoader while the activity is usable; if the
							// activity is gone or the constructor throws, the error goes to the
							// caller.
							public void onError(ADError error) {
								if (TsUtil.isValidActivity(ADSplash.this.activity)) {
									if (ADShow.isDebug()) {
										TsUtil.showToast(ADSplash.this.activity, "无广点通开屏->头条");
									}

									// The replacement gets the caller's listener directly, so it
									// is not retried after its own failure.
									try {
										ADSplash.this.splashAd = new TtSplashLoader(ADSplash.this.activity,
												ADSplash.this.container, ADSplash.this.skipContainer,
												ADSplash.this.timeout, ADSplash.this.positionId, listener);
										return;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								if (listener != null) {
									listener.onError(error);
								}

							}

							public void onSuccess() {
								if (listener != null) {
									listener.onSuccess();
								}

							}

							public void onTick(long msUntilFinished) {
								if (listener != null) {
									listener.onTick(msUntilFinished);
								}

							}
						});
			} else if (platform == 2) {
				// Platform 2 path; its listener mirrors the platform 1 one, falling back to a
				// GdtSplashLoader.
				this.splashAd = new TtSplashLoader(activity, container, skipContainer, fetchDelay, this.positionId,
						new ADSplashListener() {
							public void onClicked() {
								if (listener != null) {
									listener.onClicked();
								}

							}

							public void onDismissed() {
								if (listener != null) {
									listener.onDismissed();
								}

							}

							// Same fallback conditions as the platform 1 listener, in the reverse
							// direction.
							public void onError(ADError error) {
								if (TsUtil.isValidActivity(ADSplash.this.activity)) {
									if (ADShow.isDebug()) {
										TsUtil.showToast(ADSplash.this.activity, "无头条开屏->广点通");
									}

									try {
										// Also wired straight to the caller's listener, so the
										// switch happens once.
										ADSplash.this.splashAd = new GdtSplashLoader(ADSplash.this.activity,
												ADSplash.this.container, ADSplash.this.skipContainer,
												ADSplash.this.timeout, ADSplash.this.positionId, listener);
										return;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								if (listener != null) {
									listener.onError(error);
								}

							}

							public void onSuccess() {
								if (listener != null) {
									listener.onSuccess();
								}

							}

							public void onTick(long msUntilFinished) {
								if (listener != null) {
									listener.onTick(msUntilFinished);
								}

							}
						});
			} else if (listener != null) {
				// Reached for -1 when no position config is loaded, or for any other value the
				// config returns; splashAd stays null.
				listener.onError(new ADError(-1, "不支持的平台[" + platform + "]"));
			}

			// Returns the wrapper even when no loader was built, so callers may get a wrapper with
			// no splash behind it.
			return this;
		}
	}
}
