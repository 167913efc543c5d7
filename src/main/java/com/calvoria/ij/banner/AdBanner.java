/*
 * Shows a banner ad inside an activity. When a native position id is configured for the target,
 * the ad is a native ad drawn into an AdNativeBanner; otherwise it is the SDK's BannerView. Each
 * constructor resolves a container and its height, then initBanner picks the mode. In native mode,
 * reloading is driven here: refreshTask checks on a worker thread whether the app process is
 * foreground or visible, then posts a message to refreshHandler, which either reloads the ad or
 * reschedules the check. In BannerView mode, the SDK's own setRefresh drives reloading, and the
 * inherited setters forward styling to whichever view is current.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvoria.ij.config.AdSlot2;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.BannerPosition;
import com.calvoria.ij.h.ao.ABanner;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.ResoureExchange;
import com.calvoria.ij.h.util.TsUtil;
import com.calvoria.ij.h.view.AdNativeBanner;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class AdBanner extends ABanner {

	/**
	 * Cached position ids. An empty value means not yet fetched, so the fetch methods query ADShow
	 * again on every call while it stays empty.
	 */
	private String bannerPosId = "";
	private String nativePosId = "";
	/**
	 * The first non-video ad from the latest native load. setShowClose hands it to a new
	 * CloseClickListener.
	 */
	private NativeADDataRef nativeAdData = null;
	/**
	 * Passed to every native loadAD call. Only the first non-video entry of the returned list is
	 * shown.
	 */
	private int nativeAdCount = 1;
	private NativeAD nativeAd;
	/**
	 * Set by initNativeAd and cleared by initBannerView. loadAd uses it to pick which SDK object
	 * to reload.
	 */
	private boolean nativeMode = false;

	/**
	 * Created without a Looper, so it binds to the thread that constructs this AdBanner. Messages
	 * sent from refreshTask's worker thread are handled there.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1 means the process is in the foreground or visible: reload the native ad, but only
			// while the activity is still valid.
			case 1:
				if (null != nativeAd && TsUtil.isValidActivity(activity)) {
					nativeAd.loadAD(nativeAdCount);
				}
				break;
			// -1 means the process check threw, and 0 means the app is in the background. In both
			// cases the check is tried again after another refresh period, so native refreshing
			// pauses while the app is not visible. A BannerView refreshes itself, so it is
			// skipped.
			case -1:
			case 0:
				if (null != bannerView && bannerView instanceof BannerView)
					break;
				try {
					refreshHandler.removeCallbacks(refreshTask);
					if (refresh > 0) {
						refreshHandler.postDelayed(refreshTask, refresh * 1000);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			// isDestroyed only exists from API 17, so older devices rely on isFinishing alone.
			boolean isFinish = activity == null || activity.isFinishing();
			if (!isFinish && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
				isFinish = true;
			}
			if (null != nativeAd && !isFinish) {
				// The running-process query runs off the UI thread. Its result goes back through
				// refreshHandler instead of touching views here.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
							List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
							// Only the entry whose process name equals the package name decides.
							// If no entry matches, no message is sent and the task is not
							// rescheduled.
							for (RunningAppProcessInfo appProcess : list) {
								if (appProcess.processName.equals(activity.getPackageName())) {
									if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
											|| appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {

										refreshHandler.sendEmptyMessage(1);
										Log.e("========", "FOREGROUND");
									} else {
										refreshHandler.sendEmptyMessage(0);
										Log.e("========", "BACKGROUND");
									}
									break;
								}
							}
						} catch (Exception ex) {
							refreshHandler.sendEmptyMessage(-1);
							Log.e("========", ex + "");
						}
					}
				}).start();
			}
		}
	};

	/**
	 * Keeps callers on the public constructors, which all set an activity and a container.
	 */
	private AdBanner() {
		super();
	}

	/**
	 * 
	 * @param activity
	 *            activity
	 * @param containerId
	 *            容器View元素ID<br>
	 * @param autoShow
	 *            自动显示<br>
	 * @param target
	 *            业务名称<br>
	 * @param listener
	 * @throws Exception
	 */
	public AdBanner(Activity activity, int containerId, boolean autoShow, String target, ADListener listener)
			throws Exception {
		// Field initializers have already run at this point, so refreshHandler and refreshTask
		// exist when releaseBanner uses them.
		super();
		try {
			this.releaseBanner();
		} catch (Exception ex) {
			NSLog.e("ad", "initBanner.destory", ex);
		}
		this.activity = activity;
		this.autoShow = autoShow;
		this.listener = listener;
		this.target = target;
		// Default height is 50dp converted to pixels. A container with a fixed positive layout
		// height replaces it; MATCH_PARENT (-1) or WRAP_CONTENT (-2) keeps the default.
		defaultHeight = DeUtil.dip2px(activity, 50f);
		if (null != this.activity) {
			try {
				// A missing id yields null, which checkPreconditions reports later. Any exception
				// here, such as a failed cast, becomes the checked exception below.
				bannerContainer = (ViewGroup) this.activity.findViewById(containerId);
				if (null != bannerContainer) {
					// Example: a container declared 150px high gives defaultHeight 150.
					int height = this.bannerContainer.getLayoutParams().height;
					if (height > 0) {
						defaultHeight = height;
					}
				}
			} catch (Exception ex) {
				NSLog.e("ad", "initBanner", ex);
				bannerContainer = null;
				throw new Exception("初始化失败,广告容器未找到");
			}
		}
		this.initBanner(bannerContainer);
	}

	/**
	 * 
	 * @param activity
	 *            activity
	 * @param container
	 *            广告位容器<br>
	 *            <br>
	 * @param autoShow
	 *            自动显示<br>
	 * @param target
	 *            业务<br>
	 * @param listener
	 */
	public AdBanner(Activity activity, ViewGroup container, boolean autoShow, String target, ADListener listener) {
		super();
		try {
			this.releaseBanner();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.activity = activity;
		this.autoShow = autoShow;
		this.bannerContainer = container;
		this.target = target;
		this.listener = listener;
		// Same height rule as the id-based constructor, applied to the container passed in.
		defaultHeight = DeUtil.dip2px(activity, 50f);
		if (null != this.bannerContainer) {
			int height = this.bannerContainer.getLayoutParams().height;
			if (height > 0) {
				defaultHeight = height;
			}
		}
		this.initBanner(container);
	}

	/**
	 * 
	 * @param activity
	 *            activity<br>
	 * @param bannerPosition
	 *            显示位置 <br>
	 * @param marginValue
	 *            顶部或底部边距 像素单位<br>
	 * @param autoShow
	 *            自动显示<br>
	 * @param target
	 *            业务<br>
	 * @param listener
	 *            监听<br>
	 */
	public AdBanner(Activity activity, BannerPosition bannerPosition, int marginValue, boolean autoShow, String target,
			ADListener listener) {
		super();
		try {
			this.releaseBanner();
		} catch (Exception ex) {
			NSLog.e("ad", "initBanner.destory", ex);
		}
		this.activity = activity;
		this.autoShow = autoShow;
		this.listener = listener;
		this.target = target;
		defaultHeight = DeUtil.dip2px(activity, 50f);
		if (null != this.activity) {
			// The new FrameLayout is laid over the activity content at defaultHeight. Any position
			// other than TOP, including null, is placed at the bottom.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					defaultHeight);

			if (bannerPosition == BannerPosition.TOP) {
				layoutParams.topMargin = marginValue;
				layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			} else {
				// 底部
				layoutParams.bottomMargin = marginValue;
				layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			}
			bannerContainer = new FrameLayout(activity);
			this.activity.addContentView(bannerContainer, layoutParams);
			// Inherited flag recording that the container was created here rather than supplied by
			// the caller.
			isWindow = true;
		}
		this.initBanner(bannerContainer);
	}

	/**
	 * Looks up the BannerView position id with 0. The close flag is read from the slot looked up
	 * with 10, as in fetchNativePosId.
	 */
	private String fetchBannerPosId(Context context) {
		if (TextUtils.isEmpty(bannerPosId)) {
			bannerPosId = ADShow.getInstance().getPOSID(context, 0, target, 1);
			if (TextUtils.isEmpty(bannerPosId)) {
				NSLog.e("ad", "广告条ID空", new Exception("1->0-> null"));
			} else {
				AdSlot2 slot = ADShow.getInstance().getSlot(context, 10, target, 1);
				if (null != slot) {
					showClose = (slot.getCloseFlag() == 1);
				}
			}
		}
		return bannerPosId;
	}

	/**
	 * A non-empty native position id selects native mode; otherwise the SDK BannerView is used.
	 */
	private void initBanner(ViewGroup container) {

		String posId = this.fetchNativePosId(this.activity);
		if (posId != null && posId.length() > 0) {
			this.initNativeAd(posId);
		} else {
			this.initBannerView();
		}

	}

	private void initNativeAd(final String posId) {
		nativeMode = true;
		// Throws unchecked through sneakyThrow if the activity is invalid or there is no
		// container, after telling the listener.
		checkPreconditions();
		nativeAd = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 10, target, 1), posId,
				new NativeAD.NativeAdListener() {
					@Override
					public void onADLoaded(List<NativeADDataRef> adList) {
						// An empty result retries through refreshTask in 30 seconds, so the retry
						// also waits for the app to be in the foreground.
						if (adList == null || adList.size() == 0) {
							try {
								refreshHandler.removeCallbacks(refreshTask);
								refreshHandler.postDelayed(refreshTask, 30 * 1000);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							return;
						}
						nativeAdData = null;
						// skip video ads
						for (int i = 0; i < adList.size(); i++) {
							if (adList.get(i).getAdPatternType() != AdPatternType.NATIVE_VIDEO) {
								nativeAdData = adList.get(i);
								break;
							}
						}

						// Every returned ad was a video, so a fresh batch is requested at once,
						// without the foreground check.
						if (nativeAdData == null) {
							try {
								refreshHandler.removeCallbacks(refreshTask);
								nativeAd.loadAD(nativeAdCount);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							return;
						}
						if (null != bannerContainer) {
							bannerContainer.removeAllViews();
						}
						// Image choice: the icon if present, else the main image, else the whole
						// image list.
						List<String> imgUrls = new ArrayList<String>();
						if (!TsUtil.isEmpty(nativeAdData.getIconUrl())) {
							imgUrls.add(nativeAdData.getIconUrl());
						} else if (!TsUtil.isEmpty(nativeAdData.getImgUrl())) {
							imgUrls.add(nativeAdData.getImgUrl());
						} else {
							imgUrls.addAll(nativeAdData.getImgList());
						}
						final AdNativeBanner nativeBanner = new AdNativeBanner(activity);
						nativeBanner.setHeight(defaultHeight);
						nativeBanner.setImages(imgUrls);
						nativeBanner.setLogoImage("http://qzonestyle.gtimg.cn/qzone/biz/gdt/mob/sdk/v2/android01/images/tsa_ad_logo.png");
						nativeBanner.setTitle(nativeAdData.getTitle());
						nativeBanner.setText(nativeAdData.getDesc());
						nativeBanner.setTitleFontSize(titleFontSize);
						nativeBanner.setSubtitleFontSize(subtitleFontSize);
						nativeBanner.setTitleColor(titleColor);
						nativeBanner.setSubtitleColor(subtitleColor);

						// showClose may already reflect the slot's close flag read in
						// fetchNativePosId.
						nativeBanner.buttonView.setVisibility(showClose ? View.VISIBLE : View.GONE);
						nativeBanner.buttonView
								.setOnClickListener(showClose ? new CloseClickListener(nativeBanner, nativeAdData) : null);
						
						try{
							// defaultBgImage is resolved as a drawable name. If that fails, the
							// exception is printed and the banner gets no background image.
							int bgImageId = ResoureExchange.getInstance(activity).getDrawableId(defaultBgImage);
							nativeBanner.bigView.setScaleType(ImageView.ScaleType.FIT_XY);
							nativeBanner.setBigImage(bgImageId);
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// Exposure is reported before the view is added to the container.
						nativeAdData.onExposured(nativeBanner);
						nativeBanner.setOnClickListener(new NativeClickListener(nativeAdData));
						bannerView = nativeBanner;
						try {
							// An unparsable color is ignored and the view keeps its current
							// background.
							bannerView.setBackgroundColor(Color.parseColor(defaultBgColor));
						} catch (Exception ex) {
						}
						bannerContainer.addView(nativeBanner,
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defaultHeight));

						// Schedules the next native reload after refresh seconds. With refresh 0
						// there is no automatic reload.
						refreshHandler.removeCallbacks(refreshTask);
						if (refresh > 0) {
							refreshHandler.postDelayed(refreshTask, refresh * 1000);
						}

						if (null != listener) {
							if (activity != null) {
								listener.onSuccess();
							}
						}
						// Without autoShow, container visibility is left to the caller's
						// setVisible.
						if (autoShow) {
							setVisible(true);
						}
					}

					@Override
					public void onADError(NativeADDataRef adData, AdError adError) {
						// Retry delays by code: 5005 waits 1800 s, 5009 waits 60 s, and 5004, 3001
						// and 3003 wait 30 s. Any other code goes to listener.onError and is not
						// retried.
						refreshHandler.removeCallbacks(refreshTask);
						int errorCode = adError.getErrorCode();
						if (errorCode == 5005 || errorCode == 5004 || errorCode == 5009 || errorCode == 3001 || errorCode == 3003) {
							int delaySeconds = 30;
							if (errorCode == 5005) {
								delaySeconds = 1800;
							} else if (errorCode == 5009) {
								delaySeconds = 60;
							}
							try {
								refreshHandler.postDelayed(refreshTask, delaySeconds * 1000);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							if (null != listener) {
								if (activity != null) {
									listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
								}
							}
						}
					}

					@Override
					public void onADStatusChanged(NativeADDataRef adData) {
					}

					@Override
					public void onNoAD(AdError adError) {
						// No fill: retry through refreshTask after 30 seconds.
						refreshHandler.removeCallbacks(refreshTask);

						try {
							refreshHandler.postDelayed(refreshTask, 30 * 1000);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
		if (nativeAd == null) {
			this.initBannerView();
		} else {
			// The first native load starts immediately; results arrive in the listener above.
			nativeAd.loadAD(nativeAdCount);
		}
	}

	/**
	 * Looks up with 10. An empty result is logged at info level because initBanner then falls back
	 * to BannerView.
	 */
	private String fetchNativePosId(Context context) {
		if (TextUtils.isEmpty(nativePosId)) {
			nativePosId = ADShow.getInstance().getPOSID(context, 10, target, 1);
			if (TextUtils.isEmpty(nativePosId)) {
				NSLog.i("ad", "广告条ID空 1->10-> null");
			} else {
				AdSlot2 slot = ADShow.getInstance().getSlot(context, 10, target, 1);
				if (null != slot) {
					showClose = (slot.getCloseFlag() == 1);
				}
			}
		}
		return nativePosId;
	}

	/**
	 * Close button handler for the native banner. Even if listener.onClose throws, the banner is
	 * still released in the catch.
	 */
	class CloseClickListener implements View.OnClickListener {

		private ViewGroup bannerGroup;
		private NativeADDataRef adData;

		private CloseClickListener(ViewGroup bannerGroup, NativeADDataRef adData) {
			this.bannerGroup = bannerGroup;
			this.adData = adData;
		}

		@Override
		public void onClick(View v) {
			try {
				if (null != listener) {
					listener.onClose();
				}
				releaseBanner();
			} catch (Exception ex) {
				NSLog.e("ad", "adnativecustombanner.closedClick", ex);
				try {
					releaseBanner();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Forwards the tap to the ad data, letting the SDK handle the click for the ad bound when the
	 * view was built.
	 */
	class NativeClickListener implements View.OnClickListener {

		private NativeADDataRef nativeData;

		private NativeClickListener(NativeADDataRef nativeAdData) {
			nativeData = nativeAdData;
		}

		@Override
		public void onClick(View v) {
			if (nativeData != null) {
				nativeData.onClicked(v);
			}
		}

	}

	/**
	 * The inner catch releases any half-built view and replaces the cause with a generic checked
	 * exception; the outer catch rethrows that unchecked.
	 */
	private void initBannerView() {
		nativeMode = false;
		checkPreconditions();
		try {
			try {
				if (null != refreshHandler) {
					refreshHandler.removeCallbacks(refreshTask);
				}
				String posId = fetchBannerPosId(activity);
				BannerView bv = new BannerView(this.activity, ADSize.BANNER, ADShow.getInstance().getAppId(activity, 0, target, 1),
						posId);
				// Interim value only: the delayed loadAd below sets the SDK refresh to
				// this.refresh.
				bv.setRefresh(30);
				bv.setShowClose(showClose);
				bv.setADListener(new AdBannerListener());
				if (null != bannerContainer) {
					bannerContainer.removeAllViews();
				}
				bannerView = bv;
				bannerContainer.addView(this.bannerView);
				try {
					bannerView.setBackgroundColor(Color.parseColor(defaultBgColor));
				} catch (Exception ex) {
				}
				// Without autoShow the container stays hidden until setVisible(true).
				if (!autoShow) {
					setVisible(false);
				}
				// Loading is deferred 100 ms through the container's message queue, so it runs on
				// the UI thread after the view has been added.
				bannerContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						AdBanner.this.loadAd();
					}
				}, 100);

			} catch (Exception ex) {
				NSLog.e("ad", "init", ex);
				if (null != bannerView) {
					this.releaseBanner();
				}
				throw new Exception("初始化失败");
			}
		} catch (Exception ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Stops the native timer, turns off BannerView refresh and clears the container. bannerView
	 * itself is kept, so loadAd can attach it again.
	 */
	private void releaseBanner() {
		if (null != refreshHandler) {
			refreshHandler.removeCallbacks(refreshTask);
		}
		if (null != bannerView && bannerView instanceof BannerView) {
			((BannerView) bannerView).setRefresh(0);
		}

		if (null != bannerContainer) {
			bannerContainer.removeAllViews();
		}
	}

	/**
	 * The listener hears about the failure before the exception is thrown, so callers that catch
	 * nothing still get onError.
	 */
	private void checkPreconditions() {
		try {
			if (!TsUtil.isValidActivity(activity)) {
				if (null != listener) {
					listener.onError(new ADError(-1, "Activity is not running"));
				}
				Exception ex = new Exception("Activity is not running");
				NSLog.e("ad", "adbanner.precondition", ex);
				throw ex;
			}
			if (null == bannerContainer) {
				if (null != listener) {
					listener.onError(new ADError(-1, "广告位置容器不能为null"));
				}
				Exception ex = new Exception("广告位置容器不能为null");
				NSLog.e("ad", "adbanner.precondition", ex);
				throw ex;
			}
		} catch (Exception ex) {
			throw sneakyThrow(ex);
		}
	}

	@Override
	public void loadAd() {
		if (null != refreshHandler) {
			refreshHandler.removeCallbacks(refreshTask);
		}
		if (!nativeMode) {
			if (null != bannerView && bannerView instanceof BannerView) {
				int count = bannerContainer.getChildCount();
				if (count > 0) {
					bannerContainer.removeAllViews();
				}
				bannerContainer.addView(this.bannerView);
				((BannerView) bannerView).setRefresh(refresh);
				((BannerView) bannerView).loadAD();
			}
		} else if (nativeAd != null) {
			nativeAd.loadAD(nativeAdCount);
		}
	}

	@Override
	public void removeBanner() {
		try {
			this.releaseBanner();
		} catch (Exception ex) {
			NSLog.e("ad", "remove banner", ex);
		}
	}

	@Override
	public void setBackgroupColor(String color) {
		// A null or empty color falls back to fully transparent "#00000000".
		defaultBgColor = TsUtil.isEmpty(color) ? "#00000000" : color;
		if (null != bannerView) {
			try {
				bannerView.setBackgroundColor(Color.parseColor(defaultBgColor));
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void setRefresh(int refresh) {
		// Clamping examples: 10 becomes 30, -5 becomes 30, 200 becomes 120, and 0 stays 0, which
		// turns automatic refresh off.
		this.refresh = refresh;
		if (this.refresh < 30 && this.refresh != 0) {
			this.refresh = 30;
		}
		if (this.refresh > 120) {
			this.refresh = 120;
		}

		if (null != bannerView) {
			if (bannerView instanceof BannerView) {
				((BannerView) bannerView).setRefresh(this.refresh);
			} else {
				// For the native view, the pending check is replaced by one at the new interval,
				// or dropped when the interval is 0.
				refreshHandler.removeCallbacks(refreshTask);
				if (this.refresh > 0) {
					refreshHandler.postDelayed(refreshTask, this.refresh * 1000);
				}
			}
		}
	}

	@Override
	public void setShowClose(boolean showClose) {
		this.showClose = showClose;

		// Any view that is not a BannerView is cast to AdNativeBanner. A failed cast is caught and
		// logged, leaving only the stored flag changed.
		View showObj = this.bannerView;

		try {
			if (null != showObj) {
				if (this.bannerView instanceof BannerView) {
					((BannerView) bannerView).setShowClose(showClose);
				} else {
					((AdNativeBanner) this.bannerView).buttonView.setVisibility(showClose?View.VISIBLE : View.GONE);
					((AdNativeBanner) this.bannerView).buttonView.setOnClickListener(showClose ? new CloseClickListener((ViewGroup) bannerView, nativeAdData) : null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			NSLog.e("ad", "banner setShowClose:", ex);
		}

	}

	@Override
	public void setSubtitleColor(String color) {
		// The stored value is applied to each native banner built later. A BannerView takes no
		// styling, so only an AdNativeBanner is updated now.
		this.subtitleColor = color;
		if (null != bannerView) {
			if (this.bannerView instanceof AdNativeBanner) {
				((AdNativeBanner) this.bannerView).setSubtitleColor(color);
			}
		}
	}

	@Override
	public void setSubtitleFontSize(float size) {
		// Stored for later native banners and applied to the current one if it is native.
		this.subtitleFontSize = size;
		if (null != bannerView) {
			if (this.bannerView instanceof AdNativeBanner) {
				((AdNativeBanner) this.bannerView).setSubtitleFontSize(size);
			}
		}
	}

	@Override
	public void setTitleColor(String color) {
		// Stored for later native banners and applied to the current one if it is native.
		this.titleColor = color;
		if (null != bannerView) {
			if (this.bannerView instanceof AdNativeBanner) {
				((AdNativeBanner) this.bannerView).setTitleColor(color);
			}
		}
	}

	@Override
	public void setTitleFontSize(float size) {
		// Stored for later native banners and applied to the current one if it is native.
		this.titleFontSize = size;
		if (null != bannerView) {
			if (this.bannerView instanceof AdNativeBanner) {
				((AdNativeBanner) this.bannerView).setTitleFontSize(size);
			}
		}
	}

	@Override
	public void setVisible(boolean visible) {
		if (null != bannerContainer) {
			// GONE rather than INVISIBLE, so a hidden container takes no layout space.
			bannerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so the cast is unchecked and the checked exception propagates undeclared.
		// The RuntimeException return type lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}

	/**
	 * Callbacks for the SDK BannerView. Only close and receive reach the caller's listener; no-ad
	 * is just logged, with no retry scheduled here.
	 */
	class AdBannerListener extends AbstractBannerADListener {
		@Override
		public void onADClicked() {
			super.onADClicked();
		}

		@Override
		public void onADCloseOverlay() {
			super.onADCloseOverlay();
		}

		@Override
		public void onADClosed() {
			super.onADClosed();
			if (null != listener) {
				listener.onClose();
			}
		}

		@Override
		public void onADExposure() {
			super.onADExposure();
		}

		@Override
		public void onADLeftApplication() {
			super.onADLeftApplication();
		}

		@Override
		public void onADOpenOverlay() {
			super.onADOpenOverlay();
		}

		@Override
		public void onADReceiv() {
			if (null != listener) {
				// onSuccess is reported only once a view exists. autoShow then reveals the
				// container that initBannerView may have hidden.
				if (null != bannerView) {
					listener.onSuccess();
					if (autoShow) {
						setVisible(true);
					}
				}
			}
		}

		@Override
		public void onNoAD(AdError adError) {
			NSLog.e("ad", "adbanner.onNoAD", new Exception(adError.getErrorCode() + "," + adError.getErrorMsg()));
		}
	}

}
