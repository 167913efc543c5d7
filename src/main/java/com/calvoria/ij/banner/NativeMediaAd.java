/*
 * Loads self-rendered native media ads through the NativeMediaAD SDK object and draws each
 * returned item into a custom view inside a container. The container is either one the caller
 * supplies or a FrameLayout this class adds to the activity. Construction stores the settings,
 * checks preconditions, builds the SDK object and posts a deferred load. The SDK's AdListener then
 * calls renderAds, which replaces earlier ads, picks a view for each pattern type and reports
 * exposure. adDataList and customViews are shared by rendering, close clicks, scroll tracking,
 * volume and lifecycle calls, and destroy empties both.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ANativeMedia;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.TsUtil;
import com.calvoria.ij.h.view.AdNative1Image2Text;
import com.calvoria.ij.h.view.AdNative2Image2Text;
import com.calvoria.ij.h.view.AdNative3Image;
import com.calvoria.ij.h.view.IAdNativeCustom;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeMediaAd extends ANativeMedia {
    /**
     * Created in setupAd only when a position ID is found; loadAd does nothing while it is null.
     */
    private NativeMediaAD nativeMediaAd;
    /**
     * Cache filled by resolvePosId; while it is empty, the next call looks the ID up again.
     */
    private String posId = "";
    /**
     * Maps each rendered ad item to the view drawn for it, so video binding, resume and stop reach
     * the right view.
     */
    private Map<NativeMediaADData, IAdNativeCustom> customViews = new HashMap<>();
    /**
     * Ad items currently shown, in display order; close clicks remove items from it and scroll
     * events use positions in it as indices.
     */
    private List<NativeMediaADData> adDataList = new ArrayList<>();
    private String posIdKey = "NativeVideoPosID";
    /**
     * The last listener registered by watchScrollParents; clearAds detaches it from its
     * ScrollView.
     */
    private ScrollListener scrollListener;

    private NativeMediaAd() {}

    /**
     * Looks the ID up through ADShow with the fixed arguments 5, "GroupIndex" and 1 only while the
     * cache is empty. After a first non-empty result, every later call returns the cache without a
     * lookup; an empty result is logged and returned as is.
     */
    private String resolvePosId(Context context) {
        if (TextUtils.isEmpty(posId)) {
            posId = ADShow.getInstance().getPOSID(context, 5, "GroupIndex", 1);
            if (TextUtils.isEmpty(posId)) NSLog.e("ad", "原生视频广告（自渲染）ID空",new Exception("1->5-> null"));
        }
        return posId;
    }

    /**
     * Older entry point that makes its own WRAP_CONTENT FrameLayout, centered in the activity,
     * with the margins given in dp converted to pixels. It sets isWindow, so destroy later
     * detaches this container and renderAds puts several ads inside a ScrollView.
     */
    @Deprecated
    public NativeMediaAd(Activity activity, int adMarginLeft, int adMarginTop, boolean autoShow, boolean canClosed, boolean useDefaultController, int count, ADNativeMediaListener listener) {

        // Runs before any field is set, inside a try so that a failure while clearing cannot stop
        // construction.
        try { destroy(); } catch (Exception ee) { ee.printStackTrace(); }

        this.canClosed = canClosed;
        this.activity = activity;
        this.autoShow = autoShow;
        this.useDefaultController = useDefaultController;
        // A count of zero or less loads one ad, for example -3 becomes 1.
        loadCount = count <= 0 ? 1 : count;
        this.listener = listener;
        // With a null activity no container is made, and the precondition check in setupAd then
        // reports the error and throws.
        if (this.activity != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.topMargin = DeUtil.dip2px(activity, adMarginTop);
            layoutParams.leftMargin = DeUtil.dip2px(activity, adMarginLeft);
            layoutParams.gravity = Gravity.CENTER;

            container = new FrameLayout(activity);
            this.activity.addContentView(container, layoutParams);
            isWindow = true;
        }
        setupAd(container);
    }

    /**
     * Renders into a caller-supplied container; this constructor does not set isWindow, which
     * destroy checks before detaching a container from its parent.
     */
    public NativeMediaAd(Activity activity, ViewGroup container, boolean autoShow, boolean canClosed, boolean useDefaultController, int count, ADNativeMediaListener listener) {

        try { destroy(); } catch (Exception ee) { ee.printStackTrace(); }

        this.canClosed = canClosed;
        this.activity = activity;
        this.autoShow = autoShow;
        this.useDefaultController = useDefaultController;
        this.container = container;
        loadCount = count <= 0 ? 1 : count;
        this.listener = listener;

        setupAd(this.container);
    }

    //clear
    private synchronized void clearAds() {
        if (adDataList != null) {
            try {
                for (NativeMediaADData ad : adDataList) if (ad != null) ad.destroy();
                adDataList.clear();
                customViews.clear();
                if (scrollListener != null) scrollListener.scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            } catch (Exception e) {
                NSLog.e("ad", "destroy", e);
            }
        }
    }

    /**
     * Order matters: checkPrecondition throws on a null activity or container, and an empty
     * position ID stops here before the SDK object is built.
     */
    private void setupAd(final ViewGroup rootView) {
        checkPrecondition();
        String currPosId = resolvePosId(activity);
        if (TextUtils.isEmpty(currPosId)) return;
        String appId = ADShow.getInstance().getAppId(activity, 5, "GroupIndex", 1);
        nativeMediaAd = new NativeMediaAD(activity, appId, currPosId, new AdListener());
        nativeMediaAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        // A hidden container stays hidden after rendering, because renderAds only makes it visible
        // when autoShow is true; the caller must call setVisible(true).
        if (!autoShow) setVisible(false);
        // The first load is posted 100 ms later on the root view's message queue rather than run
        // inside the constructor.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd(loadCount);
            }
        }, 100);
    }

    /**
     * Binds video only for an item still in adDataList that has a view in customViews, so a
     * video-loaded callback for a closed or replaced ad is ignored. The volume and controller
     * settings are read at bind time.
     */
    private void bindMediaView(NativeMediaADData nativeADData) {
        if (adDataList == null || customViews == null) return;
        int index = adDataList.indexOf(nativeADData);
        if (index == -1 || customViews.get(nativeADData) == null) return;
        customViews.get(nativeADData).bindMediaView(nativeADData, true, isVolumeOn, useDefaultController);
    }

    /**
     * Called from AdListener.onADLoaded with a fresh batch; each batch replaces the previous one
     * rather than adding to it.
     */
    private synchronized void renderAds(List<NativeMediaADData> ads) {
        clearAds();

        try {
            checkPrecondition();
            if (container != null && autoShow && container.getVisibility() != View.VISIBLE) container.setVisibility(View.VISIBLE);
            // Old views are removed before new ones are added, so the container holds only this
            // batch.
            if (container != null && container.getChildCount() > 0) container.removeAllViews();

            customViews.clear();
            // 清除原有广告
            if (adDataList == null) {
                adDataList = ads;
            } else {
                // The items are copied into the existing list instead of keeping the SDK's list,
                // so later close clicks change only this copy.
                adDataList.clear();
                adDataList.addAll(ads);
            }

            LinearLayout adsLayout = null;

            if (container != null) {
                // A single ad goes straight into the container; two or more are stacked in a
                // vertical LinearLayout.
                if (adDataList.size() > 1) {
                    adsLayout = new LinearLayout(activity);
                    adsLayout.setOrientation(LinearLayout.VERTICAL);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // In window mode the stack goes into a new ScrollView, and the parent walk
                    // from adsLayout finds that ScrollView. Otherwise the walk starts at the
                    // caller's container to find a ScrollView in the host layout.
                    if (isWindow) {
                        ScrollView scrollView = new ScrollView(activity);
                        container.addView(scrollView);
                        scrollView.addView(adsLayout, lp);
                        watchScrollParents(adsLayout);
                    } else {
                        watchScrollParents(container);
                        container.addView(adsLayout, lp);
                    }
                }

                // 对自定义渲染广告进行曝光回调
                for (int i = 0; i < adDataList.size(); i++) {
                    // 曝光之后将自定义和原生广告数据关联
                    // 需要注意：应该控制好自定义广告对象和原生广告对象的对应关系，否则可能回调错误数据
                    NativeMediaADData ad = adDataList.get(i);
                    // Stays null for pattern types other than the three branches below, so such an
                    // item gets no view, no exposure report and no click handling.
                    ViewGroup adView = null;
                    // 广告样式：1、2 大图/视频，3 三小图，4 一图两文
                    if (ad.getAdPatternType() == 3) {
                        adView = new AdNative3Image(activity);
                        AdNative3Image v = (AdNative3Image)adView;
                        v.setText(ad.getDesc());
                        v.setTitle(ad.getTitle());
                        v.setImages(ad.getImgList());
                        v.buttonView.setVisibility(canClosed ? View.VISIBLE : View.GONE);
                        // With canClosed false, the close button is hidden and given no listener.
                        v.buttonView.setOnClickListener(canClosed ? new CloseClickListener(adView, ad) : null);
                    } else if (ad.getAdPatternType() == 1 || ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                        adView = new AdNative2Image2Text(activity);
                        AdNative2Image2Text v = (AdNative2Image2Text)adView;
                        v.setTitle(ad.getTitle());
                        v.setText(ad.getDesc());
                        v.setMediaImage(ad.getImgUrl());
                        v.setLogoImage(ad.getIconUrl());
                        // At render time the image view is shown and the media view is hidden;
                        // video binding happens later through bindMediaView.
                        v.mediaView.setVisibility(View.GONE);
                        v.imageView.setVisibility(View.VISIBLE);
                        v.buttonView.setVisibility(canClosed ? View.VISIBLE : View.GONE);
                        v.buttonView.setOnClickListener(canClosed ? new CloseClickListener(adView, ad) : null);
                    } else if (ad.getAdPatternType() == 4) {
                        adView = new AdNative1Image2Text(activity);
                        AdNative1Image2Text v = (AdNative1Image2Text)adView;
                        v.setLogoImage(ad.getIconUrl());
                        v.setTitle(ad.getTitle());
                        v.setText(ad.getDesc());
                        v.buttonView.setVisibility(canClosed ? View.VISIBLE : View.GONE);
                        v.buttonView.setOnClickListener(canClosed ? new CloseClickListener(adView, ad) : null);
                    }

                    if (adView != null) {

                        // bindMediaView, onResume and onStop find this view through this map
                        // entry.
                        customViews.put(ad, (IAdNativeCustom) adView);

                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (adsLayout == null) container.addView(adView, lp); else adsLayout.addView(adView, lp);
                        // Exposure is reported only after the view is attached to the layout.
                        ad.onExposured(adView);
                        adView.setOnClickListener(new ClickListener(ad));
                    }
                    // Preloading runs for every NATIVE_VIDEO item, even one that got no view
                    // above.
                    if (ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO) ad.preLoadVideo();
                }

                // Success is reported once per batch, after all items are processed.
                if (listener != null && nativeMediaAd != null) listener.onSuccess();
            } else {

                // Tells the listener the container is null and then tears everything down.
                if (listener != null && nativeMediaAd != null) listener.onError(new ADError(-1, "广告容器为null"));
                try { destroy(); } catch (Exception e) { e.printStackTrace(); }
            }
        } catch (Exception e) {
            // Any failure, including the exception checkPrecondition throws, is logged and
            // reported to the listener as a rendering failure instead of being thrown back into
            // the SDK callback.
            NSLog.e("ad", "addAd", e);
            if (listener != null) listener.onError(new ADError(-1, "渲染广告失败"));
        }
    }

    /**
     * A null activity or a null container is reported to the listener and then thrown through
     * sneakyThrow. An empty position ID is only reported, and the caller continues.
     */
    private void checkPrecondition() {
        if (activity == null) {
            if (listener != null) listener.onError(new ADError(-1, "Activity不能为null"));
            Exception e = new Exception("Activity不能为null");
            NSLog.e("ad", "adnativeexpress.precondition", e);
            throw sneakyThrow(e);
        }
        if (container == null) {
            if (listener != null) listener.onError(new ADError(-1, "广告位置容器不能为null"));
            Exception e = new Exception("广告容器不能为null");
            NSLog.e("ad", "adnativeexpress.precondition", e);
            throw sneakyThrow(e);
        }
        String posId = resolvePosId(activity);
        if (posId == null || posId.length() == 0) {
            NSLog.i("ad", "不支持的广告类型");
            if (listener != null) listener.onError(new ADError(-1, "不支持的广告类型"));
        }
    }

    /**
     * Walks up the view tree from the given view's parent and registers a ScrollListener on the
     * first ScrollView it finds. A view with no parent returns without registering anything.
     */
    private void watchScrollParents(ViewGroup view) {
        if (view == null || view.getParent() == null) return;
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent instanceof ScrollView) {
            ScrollView scrollView = (ScrollView)parent;
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ScrollListener(scrollView));
        } else {
            watchScrollParents(parent);
        }
    }

    @Override
    public void destroy() {
        clearAds();
        try {
            if (container != null) {
                container.removeAllViews();
                if (isWindow) {
                    ViewGroup viewGroup = (ViewGroup) container.getParent();
                    if (viewGroup != null) viewGroup.removeView(container);
                }
            }
        } catch (Exception e) {
            NSLog.e("ad", "destory", e);
        }
    }

    //加载原生广告,count不大于0时按1加载
    @Override
    public void loadAd(int count) {
        // Calls the SDK directly with no delay; for example, loadAd(0) asks for one ad.
        if (nativeMediaAd != null) nativeMediaAd.loadAD(count <= 0 ? 1 : count);
    }

    @Override
    public void onResume() {
        // Forwards resume to each rendered view; there is nothing to do before the first render or
        // after destroy.
        if (customViews.isEmpty()) return;
        for (IAdNativeCustom item : customViews.values()) {
            item.playResume();
        }
    }

    @Override
    public void onStop() {
        if (customViews.isEmpty()) return;
        for (IAdNativeCustom item : customViews.values()) {
            item.playStop();
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (container != null) container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置开启或禁用声音，正在播放的视频广告会立即生效
     */
    @Override
    public void setVolumeOn(boolean on) {
        // Stored for bindMediaView, so videos bound later start with this setting; of the videos
        // already bound, only those playing now are changed.
        isVolumeOn = on;
        if (adDataList == null) return;
        for (NativeMediaADData ad : adDataList) {
            if (ad != null && ad.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                if (ad.isPlaying()) ad.setVolumeOn(isVolumeOn);
            }
        }
    }

    // 抛出受检异常而无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause. The method
        // never returns; its RuntimeException return type only lets callers write throw
        // sneakyThrow(e) so the compiler sees the branch end.
        throw (T) thrown;
    }

    //分发广告有关的事件，点击、曝光等
    class AdListener implements NativeMediaAD.NativeMediaADListener {

        @Override
        public void onADLoaded(List<NativeMediaADData> nativeMediaADDataList) {
            // Each loaded batch goes straight to renderAds and replaces what is shown.
            renderAds(nativeMediaADDataList);
        }

        @Override
        public void onNoAD(AdError error) {
            if (listener != null) listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
            NSLog.e("ad", "adnativemedia.onNoAD", new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
        }

        @Override
        public void onADStatusChanged(NativeMediaADData nativeMediaADData) {
            // Logs the status text for every item except an app ad whose status is 4.
            if (!nativeMediaADData.isAPP() || nativeMediaADData.getAPPStatus() != 4) {
                NSLog.d("ad", TsUtil.getNativeADSts(nativeMediaADData));
            }
        }

        @Override
        public void onADError(NativeMediaADData nativeMediaADData, AdError error) {
            // The error is passed to the listener only while the SDK object exists.
            if (listener != null && nativeMediaAd != null) listener.onError(new ADError(error.getErrorCode(), error.getErrorMsg()));
            NSLog.e("ad", "adnativemedia.onADError", error == null ? new Exception("曝光错误") : new Exception(error.getErrorCode() + "," + error.getErrorMsg()));
        }

        @Override
        public void onADVideoLoaded(NativeMediaADData ad) {
            NSLog.i("ad", "视频素材加载完成");
            bindMediaView(ad);     // 绑定 NativeMediaView
        }

        @Override
        public void onADExposure(NativeMediaADData ad) {

        }

        @Override
        public void onADClicked(NativeMediaADData ad) {
            NSLog.i("ad", "广告点击");
        }
    }

    class ClickListener implements View.OnClickListener {

        private NativeMediaADData data;

        private ClickListener(NativeMediaADData data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // Passes the clicked view to the ad item so the SDK handles the click.
            if (data != null) data.onClicked(v);
        }
    }

    /**
     * Handles the close button of one rendered item and removes only that item, unless it was the
     * last one.
     */
    class CloseClickListener implements View.OnClickListener {
        private ViewGroup contentView;
        private NativeMediaADData data;

        private CloseClickListener(ViewGroup contentView, NativeMediaADData data) {
            this.contentView = contentView;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            try {
                if (this.contentView == null || adDataList == null || data == null) return;
                // onClose receives the item's position before removal; for example, closing the
                // second of three ads reports index 1 and leaves two.
                if (listener != null) listener.onClose(adDataList.indexOf(data), contentView);

                // The work happens only if the item was still in the list, so a second click on
                // the same button does nothing.
                if (adDataList.remove(data)) {
                    if (adDataList.size() == 0) {
                        // Closing the last item tears down the whole ad area through destroy.
                        destroy();
                    } else {
                        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
                        if (viewGroup.getChildCount() > 0) {
                            viewGroup.removeView(contentView);
                        } else {
                            destroy();
                        }
                    }
                    // The item is destroyed only after its view is gone.
                    data.destroy();
                }
            } catch (Exception e) {
                NSLog.e("ad", "adnativecustom.closedClick", e);
                // On any failure the whole ad area is torn down instead of being left as a partly
                // removed view.
                try {
                    destroy();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Forwards the scroll changes of one ScrollView to the video ads.
     */
    class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
        private ScrollView scrollView;

        private ScrollListener(ScrollView scrollView) {
            this.scrollView = scrollView;
        }

        @Override
        public void onScrollChanged() {

            if (adDataList == null) return;
            try {
                for (int i = 0; i < adDataList.size(); i++) {
                    NativeMediaADData adObj = adDataList.get(i);
                    // i is the item's current position in adDataList, which shifts down after an
                    // earlier item is closed.
                    if (adObj != null && adObj.getAdPatternType() == AdPatternType.NATIVE_VIDEO) adObj.onScroll(i, scrollView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
