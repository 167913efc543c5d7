/*
 * Loads template native ads in list form and hands the loaded views to the listener instead of
 * placing them itself. The constructor checks the context, resolves the position ID and builds a
 * NativeExpressAD with full width and automatic height, but loads nothing; the caller starts each
 * load with loadAd. Each successful load appends its views to adViews and passes them on through
 * onLoaded, and destory destroys every view collected so far. A closed ad is only reported, and
 * removing it is left to the caller.
 */
package com.calvoria.ij.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeExpressListListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeExpressList;
import com.calvoria.ij.h.util.NSLog;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通原生模板列表广告
 */
public class NativeExpressAdList extends ANativeExpressList {
    private String normalPosIdKey = "NativeExpressPosID";//普通广位ID的键值
    private String videoPosIdKey = "NativeExpressSupportVideoPosID";//视频广位ID的键值

    /**
     * Null when no position ID was found, which makes loadAd a no-op.
     */
    private NativeExpressAD nativeExpressAD;
    /**
     * Grows with every load until destory; closing an ad does not remove it.
     */
    private List<NativeExpressADView> adViews = new ArrayList<>();

    /**
     * Empty means unresolved, so a failed lookup is retried on the next call.
     */
    private String normalPosId = "";
    private String videoPosId = "";

    /**
     * 私有化，不允许被创建
     */
    private NativeExpressAdList(){

    }

    /**
     * 创建模板列表广告
     * @param context
     * @param isVideo 是否支持视频（true：支持，false：不支持）
     * @param listener
     */
    public NativeExpressAdList(Context context, boolean isVideo, ADNativeExpressListListener listener){
        this.context = context;
        this.listener = listener;
        this.isVideo = isVideo;

        // Throws only for a null context; an empty position ID is reported to the listener, and
        // the check below then returns and leaves nativeExpressAD null.
        checkPreconditions();//前置检查

        String posId = "";//广点通的原生模板列表广告需要获得对应的ID
        if (isVideo) {//支持视频
            posId = getVideoPosId(context);
        } else {//不支持视频
            posId = getNormalPosId(context);
        }
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        // The app ID and position ID use the same group number, 6 for video and 3 otherwise.
        nativeExpressAD = new NativeExpressAD(context, buildAdSize(), ADShow.getInstance().getAppId(context, this.isVideo ? 6 : 3, "GroupIndex", 1), posId, new ListAdEventListener());
        VideoOption option=new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(false).build();
        nativeExpressAD.setVideoOption(option);//设置视频参数（WIFI自动播放，播放有声音）
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);//下载应用二次确认
    }

    /**
     * 广告尺寸
     * @return 广告尺寸
     */
    private ADSize buildAdSize() {
        // Fixed to full width and automatic height; unlike the single-slot class, no caller size
        // is used.
        return new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT);
    }

    /**
     * 获取普通广告位ID
     * @param context 上下文
     * @return 普通广告位ID
     */
    private String getNormalPosId(Context context) {
        if (TextUtils.isEmpty(normalPosId)) {
            // Group 3 is the non-video group, matching the getAppId call in the constructor.
            normalPosId = ADShow.getInstance().getPOSID(context, 3, "GroupIndex", 1);
            if (TextUtils.isEmpty(normalPosId)) {
                NSLog.e("ad", "原生广告（模板）ID空", new Exception("1->3-> null"));
            }
        }

        return normalPosId;
    }

    /**
     * 获取视频广告位ID
     * @param context 上下文
     * @return 视频广告位ID
     */
    private String getVideoPosId(Context context) {
        if (TextUtils.isEmpty(videoPosId)) {
            videoPosId = ADShow.getInstance().getPOSID(context, 6, "GroupIndex", 1);
            if (TextUtils.isEmpty(videoPosId)) {
                NSLog.e("ad", "原生广告（模板）ID空", new Exception("1->6-> null"));
            }
        }

        return videoPosId;
    }

    /**
     * 检查条件
     */
    private void checkPreconditions() {
        // Checked exceptions escape unchanged through sneakyThrow, so the constructor needs no
        // throws clause.
        try {
            if (context == null) {
                if (listener != null) {
                    listener.onError(new ADError(-1, "Context不能为null"));
                }
                Exception exception = new Exception("Context不能为null");
                NSLog.e("ad", "adnativeexpresslist.precondition", exception);
                throw exception;
            }

            final String posId;
            if (isVideo) {//支持视频
                posId = getVideoPosId(context);
            } else {//不支持视频
                posId = getNormalPosId(context);
            }

            // Only reported, not thrown; the constructor's own empty check stops before the SDK
            // object is built.
            if (posId == null || posId.length() == 0) {
                NSLog.i("ad", "不支持的广告类型");
                if (listener != null) {
                    listener.onError(new ADError(-1, "不支持的广告类型"));
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 加载广告数量
     *
     * @param count
     */
    @Override
    public void loadAd(int count) {
        if (nativeExpressAD != null) {
            // 0 or less loads one ad.
            count = (count <= 0 ? 1 : count);
            nativeExpressAD.loadAD(count);
        }
    }

    @Override
    public synchronized void destory() {
        // Each collected view is destroyed and then the list is cleared; an exception stops the
        // loop, skips the clear and is only logged.
        if (adViews != null) {
            try {
                for (NativeExpressADView nativeExpressADView : adViews) {
                    if (nativeExpressADView != null) {
                        nativeExpressADView.destroy();
                    }
                }

                adViews.clear();
            } catch (Exception e) {
                NSLog.e("ad", "destroy", e);
            }
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    class ListAdEventListener implements NativeExpressAD.NativeExpressADListener{
        /**
         * 广告加载成功
         * @param list 加载好的广告集
         */
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // Appended rather than replaced, so views from earlier loads stay tracked for destory.
            adViews.addAll(list);

            // With no listener the views are still kept in adViews but handed to nobody.
            if (listener != null) {
                List<View> vList = new ArrayList<>();
                for (NativeExpressADView view : list) {
                    // 视频模板广告通过setMediaListener设置视频状态监听
                    if (view.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                        view.setMediaListener(mediaListener);
                    }
                    vList.add(view);
                }

                listener.onLoaded(vList);
            }
        }

        /**
         * 广告渲染成功
         * @param ad 被渲染的广告
         */
        @Override
        public void onRenderSuccess(NativeExpressADView ad) {
        }

        /**
         * 广告渲染失败
         * @param ad 被渲染的广告
         */
        @Override
        public void onRenderFail(NativeExpressADView ad) {
            // Only logged; the listener is not told about a failed render.
            NSLog.e("ad", "adnativeexpresslist.onRenderFail", new Exception("渲染广告失败"));
        }

        /**
         * 广告被曝光
         * @param ad 被曝光的广告
         */
        @Override
        public void onADExposure(NativeExpressADView ad) {
        }

        /**
         * 广告被点击
         * @param ad 被点击的广告
         */
        @Override
        public void onADClicked(NativeExpressADView ad) {
        }

        /**
         * 广告关闭
         * @param ad 被关闭的广告
         */
        @Override
        public void onADClosed(NativeExpressADView ad) {
            // The closed view stays in adViews until destory.
            if (listener != null && context != null) {
                listener.onClosed(ad);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView ad) {

        }

        /**
         * 打开
         * @param ad
         */
        @Override
        public void onADOpenOverlay(NativeExpressADView ad) {

        }

        /**
         * 关闭
         * @param ad
         */
        @Override
        public void onADCloseOverlay(NativeExpressADView ad) {

        }

        /**
         * 错误
         * @param adError
         */
        @Override
        public void onNoAD(AdError adError) {
            // Maps the SDK error code and message to an ADError.
            if (listener != null) {
                listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
            }
            NSLog.e("ad", "adnativeexpresslist.onNoAD", new Exception(adError.getErrorCode()+","+adError.getErrorMsg()));
        }
    }

    /**
     * Only onVideoError acts, logging the SDK error or a generic message when the error is null.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {

        @Override
        public void onVideoInit(NativeExpressADView ad) {

        }

        @Override
        public void onVideoLoading(NativeExpressADView ad) {

        }

        @Override
        public void onVideoReady(NativeExpressADView ad, long duration) {

        }

        @Override
        public void onVideoStart(NativeExpressADView ad) {

        }

        @Override
        public void onVideoPause(NativeExpressADView ad) {

        }

        @Override
        public void onVideoComplete(NativeExpressADView ad) {

        }

        @Override
        public void onVideoError(NativeExpressADView ad, AdError adError) {
            NSLog.e("ad", "adnativeexpresslist.onVideoError", adError == null ? new Exception("视频播放失败") : new Exception(adError.getErrorCode()+","+adError.getErrorMsg()));
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView ad) {

        }

        @Override
        public void onVideoPageClose(NativeExpressADView ad) {

        }
    };
}
