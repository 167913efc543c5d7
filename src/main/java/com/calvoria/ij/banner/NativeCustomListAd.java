/*
 * Loads native ad data for the caller to render itself. The constructor checks the context and
 * position ID, then creates a NativeAD whose ListCallback hands loaded ads straight to the
 * listener's onLoaded. loadAd requests a batch, and errors from the SDK are forwarded to the
 * listener and logged.
 */
package com.calvoria.ij.banner;

import android.content.Context;
import android.text.TextUtils;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeCustomListListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeCustomList;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

@SuppressWarnings("unused")
public class NativeCustomListAd extends ANativeCustomList{
	private NativeAD nativeAd;
	private String posId = "";

	@SuppressWarnings("unused")
	private NativeCustomListAd(){}

	public NativeCustomListAd(Context context, ADNativeCustomListListener listener){
		this.context = context;
		this.listener = listener;
		// A null context makes checkPreconditions throw; an empty position ID is only reported, so
		// the NativeAD below is still created with it.
		checkPreconditions();
		String currPosId = getPosId(context);
		nativeAd = new NativeAD(context, ADShow.getInstance().getAppId(context, 5, "GroupIndex", 1), currPosId, new ListCallback());
	}

	private String getPosId(Context context){
		if(TextUtils.isEmpty(posId)){
			posId = ADShow.getInstance().getPOSID(context, 5, "GroupIndex", 1);
			if(TextUtils.isEmpty(posId))
				NSLog.e("ad", "原生视频广告（自渲染）ID空", new Exception("1->5-> null"));
		}

		return posId;
	}

	/**
	 * Throws a checked Exception through sneakyThrow only for a null context; an empty position ID
	 * is reported to the listener and logged.
	 */
	private void checkPreconditions() {
		if(context == null){
			if(listener != null){
				listener.onError(new ADError(-1, "Context不能为null"));
			}
			Exception ex = new Exception("Context不能为null");
			NSLog.e("ad", "adnativecustomlist.precondition", ex);
			throw sneakyThrow(ex);
		}

		final String currPosId = getPosId(context);
		if (currPosId == null || currPosId.length() == 0) {
			String errMsg = "不支持的广告类型";
			NSLog.i("ad", errMsg);
			if(listener != null){
				listener.onError(new ADError(-1, errMsg));
			}
		}
	}

	class ListCallback implements NativeAD.NativeAdListener {

		@Override
		public void onADLoaded(List<NativeADDataRef> ads) {
			if(listener != null)
				listener.onLoaded(ads);
		}

		@Override
		public void onADError(NativeADDataRef adData, AdError error) {
			// Forwarded only once nativeAd is assigned, that is, after the constructor has
			// finished creating it.
			if(listener != null && nativeAd != null)
				listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
			NSLog.e("ad", "adnativecustomlist.onADError", null==error ? new Exception("曝光错误") : new Exception(error.getErrorCode()+","+error.getErrorMsg()));
		}

		@Override
		public void onNoAD(AdError error) {
			if(listener != null)
				listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
			NSLog.e("ad", "adnativecustomlist.onNoAD", new Exception(error.getErrorCode()+","+error.getErrorMsg()));
		}

		@Override
		public void onADStatusChanged(NativeADDataRef adData) {
			if(!adData.isAPP() || adData.getAPPStatus()!=4)
				NSLog.d("ad", TsUtil.getNativeADSts(adData));
		}
	}

	@Override
	public void loadAd(int count) {
		// A count of zero or below requests one ad, e.g. loadAd(0) loads 1.
		if(nativeAd != null)
			nativeAd.loadAD(count<=0 ? 1 : count);
	}

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked, erased cast lets the checked exception escape without a throws clause.
		throw (T) thrown;
	}
}
