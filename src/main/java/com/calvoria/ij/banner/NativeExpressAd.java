/*
 * Shows template native ads in one view group: either a caller's container or a centered
 * FrameLayout that window mode adds over the activity's content. A constructor stores the settings
 * and calls startLoad, which checks preconditions, resolves the position ID, builds the SDK's
 * NativeExpressAD with AdEventListener and posts loadAd to the container. When ads arrive,
 * onADLoaded passes them to renderAds, which replaces the previous views, lays the new ones out
 * and renders them. onADClosed either reloads through the same setup method or removes the closed
 * view. adViews holds the views now shown, and destroy() tears them down along with the window
 * container.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeExpressListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeExpress;
import com.calvoria.ij.h.util.DeUtil;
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
 * 广点通原生模板广告
 */
public class NativeExpressAd extends ANativeExpress {
    private String normalPosIdKey = "NativeExpressPosID";//普通广位ID的键值
    private String videoPosIdKey = "NativeExpressSupportVideoPosID";//视频广位ID的键值

    /**
     * Created by startLoad only when a position ID is found; while null, loadAd does nothing and
     * the listener calls guarded on it are skipped.
     */
    private NativeExpressAD nativeExpressAD;//模板广告对象
    /**
     * Views attached to the container now; releaseViews destroys and clears them, renderAds
     * refills them on each load, and the manual close path removes them one at a time.
     */
    private List<NativeExpressADView> adViews = new ArrayList<>();

    /**
     * Cached position IDs; an empty value means not yet resolved, so a failed lookup is retried on
     * the next call instead of being cached.
     */
    private String normalPosId = "";
    private String videoPosId = "";

    /**
     * 私有，不允许被创建
     */
    private NativeExpressAd(){

    }

    /**
     * 创建原生模板广告
     *
     * @param activity       [必填] 当前Activity
     * @param width          [必填] 广告的宽度
     * @param height         [必填] 广告的高度
     * @param leftMargin     距离屏幕左边的距离
     * @param topMargin      距离屏幕上面的距离
     * @param autoShow       是否自动显示广告界面（true：自己不需要显示调用setVisible(true)，否则需要）
     * @param isVideo        是否支持视频广告
     * @param count          广告创建数量
     * @param listener       [必填] 事件监听器
     *
     * 显示广告的位置是居中的，因此容器的宽度，高度填写广告的宽度，高度
     */
    @Deprecated
    public NativeExpressAd(Activity activity, int width, int height, int leftMargin, int topMargin, boolean autoShow, boolean isVideo, int count, ADNativeExpressListener listener){
        setupWindowAd(activity, width, height, leftMargin, topMargin, autoShow, isVideo, count, listener);
    }

    /**
     * 创建原生模板广告
     *
     * @param activity       [必填] 当前Activity
     * @param width          [必填] 广告的宽度
     * @param height         [必填] 广告的高度
     * @param container      [必填] 广告容器
     * @param autoShow       是否自动显示广告界面（true：自己不需要显示调用setVisible(true)，否则需要）
     * @param isVideo        是否支持视频广告
     * @param count          广告创建数量
     * @param listener       [必填] 事件监听器
     *
     * 显示广告的位置是居中的，因此容器的宽度，高度填写广告的宽度，高度
     */
    public NativeExpressAd(Activity activity, int width, int height, ViewGroup container, boolean autoShow, boolean isVideo, int count, ADNativeExpressListener listener){
        setupContainerAd(activity, width, height, container, autoShow, isVideo, count, listener);
    }

    /**
     * 广告尺寸
     * @return 广告尺寸
     */
    private ADSize buildAdSize() {
        return new ADSize(width, height);
    }

    /**
     * 获取普通广告位ID
     * @param context 上下文
     * @return 普通广告位ID
     */
    private String getNormalPosId(Context context) {
        // Resolved lazily with group 3, the same number startLoad passes to getAppId for non-video
        // ads.
        if (TextUtils.isEmpty(normalPosId)) {
            normalPosId = ADShow.getInstance().getPOSID(context, 3, "GroupIndex", 1);
            if (TextUtils.isEmpty(normalPosId)) {
                // Only logged; the empty string is still returned and the caller's empty check
                // decides what happens.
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
            // Video ads use group 6, here and in the getAppId call in startLoad.
            videoPosId = ADShow.getInstance().getPOSID(context, 6, "GroupIndex", 1);
            if (TextUtils.isEmpty(videoPosId)) {
                NSLog.e("ad", "原生广告（模板）ID空", new Exception("1->6-> null"));
            }
        }

        return videoPosId;
    }

    /**
     * 创建原生模板广告
     *
     * @param activity       [必填] 当前Activity
     * @param width          [必填] 广告的宽度
     * @param height         [必填] 广告的高度
     * @param leftMargin     距离屏幕左边的距离
     * @param topMargin      距离屏幕上面的距离
     * @param autoShow       是否自动显示广告界面（true：自己不需要显示调用setVisible(true)，否则需要）
     * @param isVideo        是否支持视频广告
     * @param count          广告创建数量
     * @param listener       [必填] 事件监听器
     *
     * 显示广告的位置是居中的，因此容器的宽度，高度填写广告的宽度，高度
     */
    private void setupWindowAd(Activity activity, int width, int height, int leftMargin, int topMargin, boolean autoShow, boolean isVideo, int count, ADNativeExpressListener listener){
        try {
            // Tears down the views and any window container from an earlier setup, since
            // onADClosed runs this method again on the same instance to reload; failures are only
            // printed so setup goes on.
            this.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.width = width;
        this.height = height;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.isVideo = isVideo;

        this.activity = activity;
        this.autoShow = autoShow;//默认加载成功后，就显示自己，如果业务不需要自己显示自己，业务就请传递false
        // Non-positive counts become 1, e.g. 0 or -2 loads a single ad, 3 loads three.
        this.loadCount = count <= 0 ? 1 : count;
        this.listener = listener;

        // Without an activity no window container is made; checkPreconditions in startLoad then
        // reports the null activity and throws.
        if(this.activity != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//将要广告控件的宽高
            // Margins are given in dp and converted to pixels for this device.
            layoutParams.topMargin = DeUtil.dip2px(activity, this.topMargin);//距离上的位移
            layoutParams.leftMargin = DeUtil.dip2px(activity, this.leftMargin);//距离左的位移
            layoutParams.gravity = Gravity.CENTER;//居中显示

            container = new FrameLayout(activity);
            this.activity.addContentView(container, layoutParams);

            // Marks window mode: destroy will detach the container from its parent, and renderAds
            // wraps several ads in a ScrollView.
            isWindow = true;
        }

        startLoad(container);
    }

    /**
     * 创建原生模板广告
     *
     * @param activity       [必填] 当前Activity
     * @param width          [必填] 广告的宽度
     * @param height         [必填] 广告的高度
     * @param container      [必填] 广告容器
     * @param autoShow       是否自动显示广告界面（true：自己不需要显示调用setVisible(true)，否则需要）
     * @param isVideo        是否支持视频广告
     * @param count          广告创建数量
     * @param listener       [必填] 事件监听器
     *
     * 显示广告的位置是居中的，因此容器的宽度，高度填写广告的宽度，高度
     */
    private void setupContainerAd(Activity activity, int width, int height, ViewGroup container, boolean autoShow, boolean isVideo, int count, ADNativeExpressListener listener){
        try {
            this.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.width = width;
        this.height = height;
        // leftMargin and topMargin are not set here; the caller's container is already placed by
        // its own layout.
        this.isVideo = isVideo;

        this.activity = activity;
        this.autoShow = autoShow;//默认加载成功后，就显示自己，如果业务不需要自己显示自己，业务就请传递false
        // The caller keeps this container: destroy empties it but never removes it from its
        // parent.
        this.container = container;
        this.loadCount = count <= 0 ? 1 : count;
        this.listener = listener;

        startLoad(container);
    }

    /**
     * 开始加载广告
     * @param container 广告容器
     */
    private void startLoad(ViewGroup container){
        // Throws on a null activity or container; an empty position ID is only reported to the
        // listener, so the check below still returns before any SDK object is made.
        checkPreconditions();

        String posId = "";//广点通的原生模板广告需要获得对应的ID
        if (isVideo) {//支持视频
            posId = getVideoPosId(activity);
        } else {//不支持视频
            posId = getNormalPosId(activity);
        }
        if (TextUtils.isEmpty(posId)) {
            return;
        }

        // The app ID lookup uses the same group number as the position ID, 6 for video and 3
        // otherwise.
        nativeExpressAD = new NativeExpressAD(activity, buildAdSize(), ADShow.getInstance().getAppId(activity, isVideo ? 6 : 3, "GroupIndex", 1), posId, new AdEventListener());
        VideoOption option=new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setAutoPlayMuted(false).build();
        nativeExpressAD.setVideoOption(option);//设置视频参数（WIFI自动播放，播放有声音）
        nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);//下载应用二次确认

        // Hidden now so nothing shows until the caller calls setVisible(true); renderAds forces
        // the container visible only when autoShow is true.
        if (!this.autoShow) {//关闭自动显示
            this.setVisible(false);
        }

        // The load runs on the container's UI queue after 100 ms, with the count already clamped
        // during setup.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(loadCount);
            }
        }, 100);
    }

    /**
     * 释放View资源
     */
    synchronized private void releaseViews() {
        //释放广告
        if (adViews != null) {
            // Each previous view is destroyed before the list is cleared; an exception stops the
            // loop, skips the clear and is only logged.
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
     * 渲染广告
     * @param views 广告对象集合
     */
    synchronized private void renderAds(List<NativeExpressADView> views){
        // Drops the views of any earlier load first, so each successful load replaces what is
        // shown instead of adding to it.
        this.releaseViews();

        try {
            // A failed check throws here and lands in the catch below, so the listener hears of it
            // twice: once from checkPreconditions and once as a render failure.
            checkPreconditions();

            if (container != null && autoShow && container.getVisibility() != View.VISIBLE) {
                container.setVisibility(View.VISIBLE);
            }

            // Removes leftovers such as an earlier ScrollView or LinearLayout wrapper.
            if (container != null && container.getChildCount() > 0) {
                container.removeAllViews();
            }

            if (adViews == null) {
                adViews = views;
            } else {
                // The SDK's list is copied into adViews, so later removals on close change only
                // this class's list.
                adViews.clear();
                adViews.addAll(views);
            }

            LinearLayout adsLayout = null;
            if (container != null) {
                // Several ads are stacked in a vertical LinearLayout; e.g. three ads in window
                // mode give container, then ScrollView, then LinearLayout holding three views,
                // while a single ad goes straight into the container.
                if (adViews.size() > 1) {
                    //放置布局
                    adsLayout = new LinearLayout(activity);
                    adsLayout.setOrientation(LinearLayout.VERTICAL);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    if (isWindow) {
                        ScrollView scrollView = new ScrollView(activity);
                        container.addView(scrollView);
                        scrollView.addView(adsLayout, layoutParams);
                    } else {
                        container.addView(adsLayout, layoutParams);
                    }
                }

                for (NativeExpressADView adView : adViews) {
                    // 视频模板广告通过setMediaListener设置视频状态监听
                    if (adView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                        adView.setMediaListener(mediaListener);
                    }

                    if (adsLayout == null) {
                        container.addView(adView);
                    } else {
                        adsLayout.addView(adView);
                    }

                    // Called after the view is attached; the outcome arrives later through
                    // onRenderSuccess or onRenderFail.
                    adView.render();
                }

                // Success is reported once the views are added and rendering is requested, before
                // the SDK reports any render result.
                if (listener != null && nativeExpressAD != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null && nativeExpressAD != null) {
                    listener.onError(new ADError(-1, "广告容器为null"));
                }

                try {
                    this.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            NSLog.e("ad", "addAd", e);
            if (listener != null) {
                listener.onError(new ADError(-1, "渲染广告失败"));
            }
        }
    }

    /**
     * 事件监听器
     */
    class AdEventListener implements NativeExpressAD.NativeExpressADListener {
        /**
         * Turns the SDK error's code and message into an ADError for the listener and logs them.
         */
        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
            }
            NSLog.e("ad", "adnativeexpress.onNoAD", new Exception(adError.getErrorCode()+","+adError.getErrorMsg()));
        }

        /**
         * 广告加载成功
         * @param list 加载好的广告集
         */
        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // Each load result replaces the shown ads; see renderAds.
            renderAds(list);
        }

        /**
         * 广告渲染成功
         * @param ad 被渲染的广告
         */
        @Override
        public void onRenderSuccess(NativeExpressADView ad) {
        }

        /**
         * 广告被点击
         * @param ad 被点击的广告
         */
        @Override
        public void onADClicked(NativeExpressADView ad) {
        }

        /**
         * 广告被曝光
         * @param ad 被曝光的广告
         */
        @Override
        public void onADExposure(NativeExpressADView ad) {
        }

        /**
         * 广告关闭
         * @param ad 被关闭的广告
         */
        @Override
        public void onADClosed(NativeExpressADView ad) {
            // The close is reported first; the instance then either reloads or removes the closed
            // ad.
            if (listener != null && activity != null) {
                listener.onClose(ad);
            }

            // When canClosed is false the slot is refilled by running the same setup again, which
            // destroys the current views and, in window mode, swaps the window container for a new
            // one before loading.
            if (!canClosed && activity != null) {
                if (isWindow) {
                    try {
                        setupWindowAd(activity, width, height, leftMargin, topMargin, autoShow, isVideo, loadCount, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (container != null) {
                    try {
                        // Container mode reuses the caller's container and the stored loadCount.
                        setupContainerAd(activity, width, height, container, autoShow, isVideo, loadCount, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        // With no container to reload into, everything is released.
                        destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {//手动关闭广告
                try {
                    if (adViews != null) {
                        // remove returns false when the closed view is not in adViews, and then
                        // everything is torn down. With two ads shown, closing one leaves one in
                        // the list, so only that view is detached; closing the last one calls
                        // destroy.
                        if (adViews.remove(ad)) {
                            if (adViews.size() == 0) {
                                destroy();
                            } else {
                                ViewGroup parent = (ViewGroup) ad.getParent();
                                if (parent.getChildCount() > 0) {
                                    parent.removeView(ad);
                                } else {
                                    destroy();
                                }
                            }
                            // Already removed from adViews, so releaseViews never reaches it; it
                            // is destroyed here in both branches.
                            ad.destroy();
                        } else {
                            destroy();
                        }
                    } else {
                        destroy();
                    }
                } catch (Exception e) {
                    // Any failure on the manual close path falls back to a full destroy.
                    try {
                        destroy();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * 广告渲染失败
         * @param ad 被渲染的广告
         */
        @Override
        public void onRenderFail(NativeExpressADView ad) {
            // Sent for each failed view, so several ads in one load can each produce an error.
            if (listener != null && nativeExpressAD != null) {
                listener.onError(new ADError(-1, "渲染广告失败"));
            }
            NSLog.e("ad", "adnativeexpress.onRenderFail", new Exception("渲染广告失败"));
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView ad) {
        }

        @Override
        public void onADLeftApplication(NativeExpressADView ad) {
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView ad) {
        }
    }

    /**
     * Shared by every video ad this instance renders; only onVideoError acts, logging the SDK
     * error or a generic message when none is given.
     */
    private NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        /**
         * 视频初始化
         * @param ad
         */
        @Override
        public void onVideoInit(NativeExpressADView ad) {

        }

        /**
         * 视频加载中
         * @param ad
         */
        @Override
        public void onVideoLoading(NativeExpressADView ad) {

        }

        /**
         * 视频被准备好
         * @param ad
         * @param duration
         */
        @Override
        public void onVideoReady(NativeExpressADView ad, long duration) {

        }

        /**
         * 视频开始
         * @param ad
         */
        @Override
        public void onVideoStart(NativeExpressADView ad) {

        }

        /**
         * 视频暂停
         * @param ad
         */
        @Override
        public void onVideoPause(NativeExpressADView ad) {

        }

        /**
         * 视频完成
         * @param ad
         */
        @Override
        public void onVideoComplete(NativeExpressADView ad) {

        }

        /**
         * 视频发生错误
         * @param ad
         * @param error
         */
        @Override
        public void onVideoError(NativeExpressADView ad, AdError error) {
            NSLog.e("ad", "adnativeexpress.onVideoError", error == null ? new Exception("视频播放失败") : new Exception(error.getErrorCode()+","+error.getErrorMsg()));
        }

        /**
         * 视频全屏页面打开
         * @param ad
         */
        @Override
        public void onVideoPageOpen(NativeExpressADView ad) {

        }

        /**
         * 视频全屏页面关闭
         * @param ad
         */
        @Override
        public void onVideoPageClose(NativeExpressADView ad) {

        }
    };

    /**
     * 检查条件
     */
    private void checkPreconditions() {
        // Exceptions are rethrown unchanged through sneakyThrow, so the checked Exception built
        // below escapes without a throws clause.
        try {
            if (activity == null) {
                if (listener != null) {
                    listener.onError(new ADError(-1, "Activity不能为null"));
                }
                Exception exception = new Exception("Activity不能为null");
                NSLog.e("ad", "adnativeexpress.precondition", exception);
                throw exception;
            }

            // Checked after the activity, so in window mode a null activity is always the error
            // reported, not the missing container.
            if (container == null) {
                if (listener != null) {
                    listener.onError(new ADError(-1, "广告位置容器不能为null"));
                }
                Exception exception = new Exception("广告容器不能为null");
                NSLog.e("ad", "adnativeexpress.precondition", exception);
                throw exception;
            }

            final String posId;
            if (isVideo) {//支持视频
                posId = getVideoPosId(activity);
            } else {//不支持视频
                posId = getNormalPosId(activity);
            }

            // An empty position ID is reported but not thrown, so startLoad goes on and returns at
            // its own empty check.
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
     * 销毁
     */
    @Override
    public void destroy() {
        // Views go first, then the container is emptied.
        releaseViews();

        try {
            if (container != null) {
                container.removeAllViews();
                //当窗口模式时才移除container
                if (isWindow) {
                    ViewGroup rootView = (ViewGroup) container.getParent();
                    if (rootView != null) {
                        rootView.removeView(container);
                    }
                }
            }
        } catch (Exception e) {
            NSLog.e("ad", "destory", e);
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
            // Clamped again because the method is public: 0 or less loads one ad.
            count = (count <= 0 ? 1 : count);
            nativeExpressAD.loadAD(count);
        }
    }

    /**
     * 设置广告尺寸
     */
    @Override
    public synchronized void setAdSize(int width, int height) {
        // The new size is stored for buildAdSize and applied to each current view; the existing
        // NativeExpressAD keeps the size it was built with until a setup method runs again.
        this.width = width;
        this.height = height;

        if (adViews != null) {
            try {
                for (NativeExpressADView adView : adViews) {
                    if (adView != null) {
                        adView.setAdSize(this.buildAdSize());
                    }
                }
            } catch (Exception e) {
                NSLog.e("ad", "setAdSize", e);
            }
        }
    }

    /**
     * 控制广告显示，会自动设置container
     * @param visible true:显示, false:隐藏
     */
    @Override
    public void setVisible(boolean visible) {
        if(container != null){
            // GONE rather than INVISIBLE, so a hidden container takes no layout space.
            container.setVisibility(visible ?  View.VISIBLE: View.GONE);
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts a checked
        // throwable, and the erased cast lets the original exception pass unchanged at run time;
        // the RuntimeException return type lets callers write throw sneakyThrow(...) so the branch
        // is seen to end.
        throw (T) thrown;
    }
}
