/*
 * Shows self-rendered native ads from the NativeAD SDK inside a ViewGroup. The ViewGroup is either
 * supplied by the caller or a white FrameLayout that this class adds to the activity's content. A
 * constructor stores the layout and behaviour options, then setupAd checks the activity, container
 * and position ID, creates the NativeAD with NativeCallback, and posts loadAd 100 ms later. When
 * ads arrive, renderAds copies them into adRefs, builds one view per supported pattern type,
 * reports exposure and wires the click and close listeners. destroy empties the container,
 * detaches a window container and clears adRefs; close clicks and failures call it as well.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeCustom;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.calvoria.ij.h.view.AdNative1Image2Text;
import com.calvoria.ij.h.view.AdNative2Image2Text;
import com.calvoria.ij.h.view.AdNative3Image;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "deprecation"})
public class NativeCustomAd extends ANativeCustom {

	// Created in setupAd only when a position ID exists; until then loadAd does nothing and
	// listener callbacks guarded on it are skipped.
	private NativeAD nativeAd;
	private String emptyText = "";
	// Cached position ID, fetched by getPosId on first use and fetched again only while it is
	// still empty.
	private String posId = "";
	// Ads currently shown, in display order; CloseClickListener reports an ad's index here before
	// removing it, and an empty list after a close destroys the view.
	private List<NativeADDataRef> adRefs = new ArrayList<NativeADDataRef>();

	@SuppressWarnings("unused")
	private NativeCustomAd(){}

	@Deprecated
	public NativeCustomAd(Activity activity, int width, int height, int leftMargin, int topMargin, boolean autoShow, boolean canClosed, int loadCount, ADNativeCustomListener listener){
		//关闭已经展示的原生广告
		try{
			// Any failure from destroy is printed and ignored so that construction carries on.
			destroy();
		}catch (Exception ex){
			ex.printStackTrace();
		}

		this.width = width;
		this.height = height;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.activity = activity;
		this.autoShow = autoShow;
		// A count of zero or below becomes 1, e.g. loadCount -3 loads one ad.
		this.loadCount = loadCount<=0 ? 1 : loadCount;
		this.canClosed = canClosed;
		this.listener = listener;

		// Without an activity no container is made here, so checkPreconditions in setupAd reports
		// the error and throws.
		if(this.activity != null){
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Margins are given in dp and converted to pixels, offsetting the centred container
			// inside the content view.
			lp.topMargin = DeUtil.dip2px(activity, topMargin);
			lp.leftMargin = DeUtil.dip2px(activity, leftMargin);
			lp.gravity = Gravity.CENTER;

			container = new FrameLayout(activity);
			container.setBackgroundColor(Color.parseColor("#ffffff"));
			this.activity.addContentView(container, lp);
			// Marks the container as owned by this object, so destroy detaches it from its parent
			// and multiple ads get wrapped in a ScrollView.
			isWindow = true;
		}

		setupAd(container);
	}

	public NativeCustomAd(Activity activity, int width, int height, ViewGroup container, boolean autoShow, boolean canClosed, int loadCount, ADNativeCustomListener listener){
		//关闭已经展示的原生广告
		try {
			destroy();
		}catch (Exception ex){
			ex.printStackTrace();
		}

		this.width = width;
		this.height = height;
		this.activity = activity;
		this.autoShow = autoShow;
		this.container = container;
		this.loadCount = loadCount<=0 ? 1 : loadCount;
		this.canClosed = canClosed;
		this.listener = listener;
		setupAd(container);
	}

	private String getPosId(Context context){
		if(TextUtils.isEmpty(posId)){
			posId = ADShow.getInstance().getPOSID(context, 5, "GroupIndex", 1);
			if(TextUtils.isEmpty(posId))
				NSLog.e("ad", "原生视频广告（自渲染）ID空", new Exception("1->5-> null"));
		}

		return posId;
	}

	// Synchronized on this instance, like renderAds, so a clear cannot interleave with a render
	// that is refilling the list.
	private synchronized void clearAdRefs(){
		if(adRefs != null) {
			try {
				adRefs.clear();
			} catch (Exception ex) {
				NSLog.e("ad", "destroy", ex);
			}
		}
	}

	/*
	 * 展示广告
	 * @param rootView - 展示广告的跟节点View
	 */

	private void setupAd(ViewGroup rootView) {
		// Throws for a null activity or container; an empty position ID is only reported, and the
		// return below then stops setup before any NativeAD is created.
		checkPreconditions();
		String currPosId = getPosId(activity);
		if(TextUtils.isEmpty(currPosId))
			return;
		nativeAd = new NativeAD(activity, ADShow.getInstance().getAppId(activity, 5, "GroupIndex", 1), currPosId, new NativeCallback());

		//关闭广告
		if(!autoShow)
			setVisible(false);

		// Loading is posted through the container's message queue with a 100 ms delay. When
		// autoShow is false the container was hidden just above, and renderAds makes it visible
		// again only when autoShow is true, so the caller then needs setVisible(true).
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAd(loadCount);
			}
		}, 100);
	}

	//渲染广告
	private synchronized void renderAds(final List<NativeADDataRef> ads){
		// Clearing first means a failed render leaves no stale ads; because adRefs is normally
		// non-null, the incoming list is copied with addAll rather than kept.
		clearAdRefs();
		try{
			checkPreconditions();

			if(container != null && autoShow)
				container.setVisibility(View.VISIBLE);
			// Old ad views are dropped, so each load replaces what is shown rather than appending
			// to it.
			if(container != null && container.getChildCount() > 0)
				container.removeAllViews();

			if(adRefs == null){
				adRefs = ads;
			}else{
				adRefs.clear();
				adRefs.addAll(ads);
			}

			if(container != null){
				//多个广告需要特别处理
				LinearLayout adsLayout = null;
				// With two or more ads, the views go into a vertical LinearLayout instead of
				// straight into the container; a window container also wraps that layout in a
				// ScrollView.
				if(adRefs.size() > 1){
					adsLayout = new LinearLayout(activity);
					adsLayout.setOrientation(LinearLayout.VERTICAL);
					adsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					if(isWindow){
						ScrollView scrollView = new ScrollView(activity);
						container.addView(scrollView);
						scrollView.addView(adsLayout, lp);
					}else{
						container.addView(adsLayout, lp);
					}
				}

				for(final NativeADDataRef adRef : adRefs){
					// The view type follows the ad's pattern type: 3, then 1 or NATIVE_VIDEO, then
					// 4; any other type leaves adView null and is only logged. The close button is
					// shown, and gets a CloseClickListener, only when canClosed is true.
					ViewGroup adView = null;

					//原生广告模板类型
					if(adRef.getAdPatternType()==3){
						AdNative3Image nivContain = new AdNative3Image(activity);
						nivContain.setText(adRef.getDesc());
						nivContain.setTitle(adRef.getTitle());
						nivContain.setImages(adRef.getImgList());
						nivContain.buttonView.setVisibility(canClosed?View.VISIBLE:View.GONE);
						nivContain.buttonView.setOnClickListener(canClosed? new CloseClickListener(nivContain, adRef) : null);
						adView = nivContain;
					}else if(adRef.getAdPatternType()==1 || adRef.getAdPatternType()==AdPatternType.NATIVE_VIDEO){
						AdNative2Image2Text nivContain = new AdNative2Image2Text(activity);
						nivContain.setTitle(adRef.getTitle());
						nivContain.setText(adRef.getDesc());
						nivContain.setBigImage(adRef.getImgUrl());
						nivContain.setLogoImage(adRef.getIconUrl());
						// For this layout the image view is shown and the media view hidden, so
						// NATIVE_VIDEO ads are also rendered as a still image.
						nivContain.mediaView.setVisibility(View.GONE);
						nivContain.imageView.setVisibility(View.VISIBLE);
						nivContain.buttonView.setVisibility(canClosed?View.VISIBLE:View.GONE);
						nivContain.buttonView.setOnClickListener(canClosed? new CloseClickListener(nivContain, adRef) : null);
						adView = nivContain;
					}else if(adRef.getAdPatternType()==4){
						AdNative1Image2Text nivContain = new AdNative1Image2Text(activity);
						nivContain.setLogoImage(adRef.getIconUrl());
						nivContain.setTitle(adRef.getTitle());
						nivContain.setText(adRef.getDesc());
						nivContain.buttonView.setVisibility(canClosed?View.VISIBLE:View.GONE);
						nivContain.buttonView.setOnClickListener(canClosed? new CloseClickListener(nivContain, adRef) : null);
						adView = nivContain;
					}
					if(adView != null){
						ViewGroup.LayoutParams lp = buildLayoutParams();
						if(adsLayout == null){
							container.addView(adView, lp);
						}else{
							adsLayout.addView(adView, lp);
						}
						// Exposure is reported after the view is added, and a click anywhere on
						// the view is forwarded to the SDK through ItemClickListener.
						adRef.onExposured(adView);
						adView.setOnClickListener(new ItemClickListener(adRef));
					}
					else{
						NSLog.i("ad", "不支持的原生广告模板类型：" + adRef.getAdPatternType());
					}
				}
				// Success is reported once per batch, even if every ad had an unsupported type and
				// nothing was added.
				if(listener != null && nativeAd != null)
					listener.onSuccess();
			}else{
				if(listener != null && nativeAd != null)
					listener.onError(new ADError(-1, "广告容器为null"));
				try{
					destroy();
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}catch (Exception ex){
			// Any exception here, including the one thrown by checkPreconditions, is logged and
			// reported through onError instead of escaping the SDK callback.
			NSLog.e("ad", "addAd", ex);
			if(listener != null)
				listener.onError(new ADError(-1, "渲染广告失败"));
		}
	}

	// Handles the close button of one ad view. It notifies the listener with the ad's current
	// index, removes the ad from adRefs, then destroys everything when none are left or else
	// removes just this view from its parent. Any exception falls back to destroy.
	class CloseClickListener implements View.OnClickListener{
		private ViewGroup adView;
		private NativeADDataRef adRef;
		private boolean closedFlag;

		private CloseClickListener(ViewGroup adView, NativeADDataRef adRef){
			this.adView = adView;
			this.adRef = adRef;
		}

		@Override
		public void onClick(View v) {
			try{
				if(adView != null && adRefs != null && adRef != null){
					if(listener != null)
						listener.onClose(adRefs.indexOf(adRef), adView);
					// A second tap on the same button still calls onClose, with index -1, but
					// removes nothing.
					if(adRefs.remove(adRef)){
						if(adRefs.size() == 0){
							destroy();
						}else{
							ViewGroup parent = (ViewGroup) adView.getParent();
							if(parent.getChildCount() > 0) {
								parent.removeView(adView);
							}else{
								destroy();
							}
						}
					}
				}
			}catch (Exception ex){
				NSLog.e("ad", "adnativecustom.closedClick", ex);
				try{
					destroy();
				}catch (Exception ex1){
					ex1.printStackTrace();
				}
			}
		}
	}

	// A null activity or container is reported to the listener, logged, and then thrown as a
	// checked Exception through sneakyThrow. An empty position ID is only reported and logged, so
	// callers must check it themselves.
	private void checkPreconditions() {
		if(activity == null){
			if(listener != null){
				listener.onError(new ADError(-1, "Activity不能为null"));
			}
			Exception ex = new Exception("Activity不能为null");
			NSLog.e("ad", "adnativecustom.precondition", ex);
			throw sneakyThrow(ex);
		}
		if(container == null){
			if(listener != null){
				listener.onError(new ADError(-1, "广告位置容器不能为null"));
			}
			Exception ex = new Exception("广告容器不能为null");
			NSLog.e("ad", "adnativecustom.precondition", ex);
			throw sneakyThrow(ex);
		}
		final String currPosId = getPosId(activity);
		if (currPosId == null || currPosId.length() == 0) {
			String errMsg = "不支持的广告类型";
			NSLog.i("ad", errMsg);
			if(listener != null){
				listener.onError(new ADError(-1, errMsg));
			}
		}
	}

	// Forwards taps on an ad view to the SDK's onClicked for that ad.
	class ItemClickListener implements View.OnClickListener{
		private NativeADDataRef adRef;

		private ItemClickListener(NativeADDataRef adRef){
			this.adRef = adRef;
		}

		@Override
		public void onClick(View view) {
			if(adRef != null)
				adRef.onClicked(view);
		}
	}

	// Receives SDK results: loaded ads go to renderAds, and load or ad errors are passed to the
	// listener with the SDK's code and message, then logged.
	class NativeCallback implements NativeAD.NativeAdListener {

		@Override
		public void onADLoaded(List<NativeADDataRef> ads) {
			renderAds(ads);
		}

		@Override
		public void onADError(NativeADDataRef adData, AdError error) {
			if(listener != null && nativeAd != null)
				listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
			NSLog.e("ad", "adnativecustom.onADError", null==error ? new Exception("曝光错误") : new Exception(error.getErrorCode()+","+error.getErrorMsg()));
		}

		@Override
		public void onNoAD(AdError error) {
			if(listener != null)
				listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
			NSLog.e("ad", "adnativecustom.onNoAD", new Exception(error.getErrorCode()+","+error.getErrorMsg()));
		}

		@Override
		public void onADStatusChanged(NativeADDataRef adData) {
			// Status is logged for every ad except an app ad whose status equals 4.
			if(!adData.isAPP() || adData.getAPPStatus()!=4)
				NSLog.d("ad", TsUtil.getNativeADSts(adData));
		}
	}

	// Starts at MATCH_PARENT by WRAP_CONTENT. The MATCH_PARENT and WRAP_CONTENT constants pass
	// through, positive values are converted from dp to pixels, and anything else keeps the
	// default; e.g. width 300 and height 0 give dip2px(300) by WRAP_CONTENT.
	private ViewGroup.LayoutParams buildLayoutParams(){
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if(width == ViewGroup.LayoutParams.MATCH_PARENT) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}else if(width == ViewGroup.LayoutParams.WRAP_CONTENT){
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else if(width > 0)
			lp.width = DeUtil.dip2px(activity, width);

		if(height == ViewGroup.LayoutParams.MATCH_PARENT) {
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}else if(height == ViewGroup.LayoutParams.WRAP_CONTENT){
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}else if(height > 0)
			lp.height = DeUtil.dip2px(activity, height);
		return lp;
	}

	/*
	* 彻底销毁广告方法
	*/
	@Override
	public void destroy() {
		try{
			if(container != null){
				container.removeAllViews();
				// Only a container this object added to the window is detached; a caller-supplied
				// container is just emptied.
				if(isWindow) {
					ViewGroup parent = (ViewGroup) container.getParent();
					if (parent != null)
						parent.removeView(container);
				}
			}
		}catch (Exception ex){
			NSLog.e("ad", "destory", ex);
		}finally {
			// In finally, so adRefs is cleared even when removing the views fails.
			clearAdRefs();
		}
	}

	@Override
	public void loadAd(int count) {
		// Does nothing before setupAd has created nativeAd; a count of zero or below loads one ad.
		if(nativeAd != null)
			nativeAd.loadAD(count<=0 ? 1 : count);
	}

	@Override
	public void setVisible(boolean isVisible) {
		if(container != null)
			container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original exception is thrown unchanged.
		// The RuntimeException return type lets callers write throw sneakyThrow(ex) to end a
		// branch.
		throw (T) thrown;
	}
}
