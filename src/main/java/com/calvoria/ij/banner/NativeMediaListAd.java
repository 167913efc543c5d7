/*
 * Loads native media ad items through the NativeMediaAD SDK object and hands the raw list to the
 * caller's listener, leaving rendering, exposure and click reporting to the caller. The
 * constructor checks the activity, resolves the position ID and builds the SDK object, but no
 * request is sent until the caller calls loadAd. SDK errors are forwarded to the listener as
 * ADError values and logged.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaListListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeMediaList;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeMediaListAd extends ANativeMediaList {
    private String posId = "";
    /**
     * Built in the constructor even when the position ID is empty; loadAd skips the request only
     * when this is null.
     */
    private NativeMediaAD nativeMediaAd;

    private NativeMediaListAd() {}

    /**
     * Looks the ID up through ADShow only while the cache is empty, so after a first non-empty
     * result the cached value is reused; an empty result is logged.
     */
    private String resolvePosId(Context context) {
        if (TextUtils.isEmpty(posId)) {
            posId = ADShow.getInstance().getPOSID(context, 5, "GroupIndex", 1);
            if (TextUtils.isEmpty(posId)) NSLog.e("ad", "原生视频广告（自渲染）ID空",new Exception("1->5-> null"));
        }
        return posId;
    }

    public NativeMediaListAd(Activity activity, ADNativeMediaListListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Throws when the activity is null, so the SDK object below is never built. An empty
        // position ID only produces an error callback, and construction continues.
        checkPrecondition();
        String posId = resolvePosId(this.activity);

        String appId = ADShow.getInstance().getAppId(activity, 5, "GroupIndex", 1);
        nativeMediaAd = new NativeMediaAD(this.activity, appId, posId, new AdListener());
    }

    //分发广告有关的事件，点击、曝光等
    class AdListener implements NativeMediaAD.NativeMediaADListener {

        @Override
        public void onADLoaded(List<NativeMediaADData> nativeMediaADDataList) {
            // The SDK's list is passed on unchanged.
            if (listener != null) listener.onLoaded(nativeMediaADDataList);
        }

        @Override
        public void onNoAD(AdError error) {
            if (listener != null) listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
            NSLog.e("ad", "adnativemedialist.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
        }

        @Override
        public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
            // Logs the status text unless the item is an app ad whose status is 4.
            if (!nativeMediaADData.isAPP() || nativeMediaADData.getAPPStatus() != 4) {
                NSLog.d("ad", TsUtil.getNativeADSts(nativeMediaADData));
            }
        }

        @Override
        public void onADError(NativeMediaADData nativeMediaADData, AdError error) {
            if (listener != null && nativeMediaAd != null) listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
            NSLog.e("ad", "adnativemedialist.onADError", error == null ? new Exception("曝光错误") : new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
        }

        @Override
        public void onADVideoLoaded(NativeMediaADData ad) {
            // Only logged; no media view is bound here, because the caller owns the views.
            NSLog.i("ad", "视频素材加载完成");
        }

        @Override
        public void onADExposure(NativeMediaADData ad) {

        }

        @Override
        public void onADClicked(NativeMediaADData ad) {
            NSLog.i("ad", "广告点击");
        }
    }

    private void checkPrecondition() {
        if (activity == null) {
            if (listener != null) listener.onError(new ADError(-1, "Activity不能为null"));
            Exception e = new Exception("Activity不能为null");
            NSLog.e("ad", "adnativecustom.precondition", e);
            throw sneakyThrow(e);
        }
        String posId = resolvePosId(activity);
        if (posId == null || posId.length() == 0) {
            NSLog.i("ad", "不支持的广告类型");
            if (listener != null) listener.onError(new ADError(-1, "不支持的广告类型"));
        }
    }

    //加载原生广告,count不大于0时按1加载
    @Override
    public void loadAd(int count) {
        // A count of zero or less requests one ad.
        if (nativeMediaAd != null) nativeMediaAd.loadAD(count <= 0 ? 1 : count);
    }

    // 抛出受检异常而无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets checkPrecondition throw a checked exception without declaring
        // it; the method never returns normally.
        throw (T) thrown;
    }

}
