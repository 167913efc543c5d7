/*
 * Loads and shows a rewarded ad for an Activity: it uses the SDK's rewarded video ad when a reward
 * position ID is configured, and falls back to a self-rendered native media ad when that ID is
 * empty or after the third failed reward load. loadAd resets state and starts one of the two
 * loaders. Their listeners set loaded, report success or errors to the ADRewardListener and
 * schedule retryRunnable, which reloads whichever ad object is non-null after retryDelay. showAd
 * then either shows the rewarded video directly or stores the chosen native ad data under adAction
 * and starts a portrait or landscape video Activity keyed by it. Which of rewardVideoAd and
 * nativeAd is non-null decides the active path for retries, callbacks and showing.
 */
package com.calvoria.ij.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvoria.ij.config.AdSlot2;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ao.ARewardNative;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.RewardNativeWrap;
import com.calvoria.ij.h.util.TsUtil;
import com.calvoria.ij.h.view.AdVideoActivity;
import com.calvoria.ij.h.view.AdVideoLandscapeActivity;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.List;

/**
 * 激励视频广告
 * 激励视频位为空或多次加载失败时改用原生视频广告
 */

public class RewardNativeAd extends ARewardNative {
    /**
     * Native loader for the fallback path; it only drives retries while rewardVideoAd is null.
     */
    private NativeMediaAD nativeAd;
    /**
     * Native ad picked by the last native load; it is cleared when a rewarded video loads, so
     * showAd cannot take the native branch with stale data.
     */
    private NativeMediaADData nativeData;
    /**
     * Non-null while the reward path is active; retryRunnable and showAd check it before the
     * native path.
     */
    private RewardVideoAD rewardVideoAd;
    /**
     * Cached after the first non-empty lookup; an empty string means the lookup runs again on the
     * next load.
     */
    private String rewardPosId = "";
    private String nativePosId = "";
    /**
     * Counts loads of the current path, including the first one. Retries are scheduled only while
     * the count is below 3, so each path gets three loads: 1 fails and retries as 2, 2 fails and
     * retries as 3, and a failure at 3 gives up or falls back.
     */
    private int rewardLoadCount = 1;
    private int nativeLoadCount = 1;
    /**
     * Set once a load succeeds; the reward error callback uses it to tell errors after loading
     * apart from load failures.
     */
    private boolean loaded;
    /**
     * Created with the constructing thread's Looper; retries are posted here.
     */
    private Handler handler = new Handler();
    /**
     * Delay of 20000 ms between a failed load and its retry.
     */
    private long retryDelay = 20 * 1000;
    /**
     * Set to "k_" plus the load time in ms on each native load; it serves as the broadcast action,
     * the putRewardNative key and the started Activity's "key" extra.
     */
    private String adAction;
    /**
     * Wall-clock time of the last native load; the native ad is reported to expire 30 minutes
     * after it.
     */
    private long loadTime;
    /**
     * Stays UNSPECIFIED unless the slot supplies one, in which case showAd follows the current
     * screen configuration.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private RewardNativeAd(){

    }

    /**
     * If the activity is invalid, the listener first gets onError, then the constructor throws an
     * unchecked-looking Exception through sneakyThrow.
     */
    public RewardNativeAd(Activity activity,String target, ADRewardListener listener){
        this.activity=activity;
        this.listener=listener;
        this.target=target;
        ensureActivityValid();
    }

    private void ensureActivityValid(){
        try {
            if (!TsUtil.isValidActivity(activity)){
                if (listener!=null) {
                    listener.onError(new ADError(-1, "Activity is not running"));
                }
                Exception e = new Exception("Activity is not running");
                NSLog.e("ad", "adrewardnative.precondition", e);
                throw e;
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, so this throw is never reached; it only tells the
            // compiler that this path ends.
            throw sneakyThrow(t);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable propagates unchanged without a throws
        // clause.
        throw (T) thrown;
    }

    private String loadRewardPosId(Context context){

        // If the lookup returns empty, the value is logged and returned without caching, so a
        // later load asks again.
        if (TextUtils.isEmpty(rewardPosId)){
            rewardPosId=ADShow.getInstance().getPOSID(context,8,target,1);
            if (TextUtils.isEmpty(rewardPosId)){
                NSLog.e("ad", "激励视频广告ID空",new Exception("1->8-> null"));
            }
        }
        return rewardPosId;
    }

    private String loadNativePosId(Context context){
        if (TextUtils.isEmpty(nativePosId)){
            nativePosId=ADShow.getInstance().getPOSID(context,4,target,1);
            if (TextUtils.isEmpty(nativePosId)){
                NSLog.i("ad", "原生视频广告（自渲染）ID空 1->4-> null");
            }else {
                // The orientation is read only together with the first non-empty native ID; a null
                // slot keeps it UNSPECIFIED.
                AdSlot2 slot=ADShow.getInstance().getSlot(context,10,target,2);
                if (slot!=null){
                    orientation=slot.getOrientation();
                }
            }
        }
        return nativePosId;
    }


    @Override
    public Date getExpireTimestamp() {
        // The reward expiry is converted from the elapsed-realtime clock that showAd compares it
        // against. With expiry 5,000,000, elapsed 4,000,000 and now T, the result is T+1,000,000
        // ms. Native ads get loadTime plus 1,800,000 ms, and the method returns null before any
        // load succeeds.
        if (loaded){
            if (rewardVideoAd!=null){
                return new Date(System.currentTimeMillis()+ rewardVideoAd.getExpireTimestamp()-SystemClock.elapsedRealtime());
            }else {
                return new Date(loadTime+30*60*1000);
            }
        } else {
            return null;
        }
    }

    /**
     * 广告加载结果回调
     */
    class RewardVideoListener implements RewardVideoADListener {

        /**
         * 广告曝光
         */
        @Override
        public void onADExpose() {
            NSLog.d("ad", "激励广告曝光");
        }

        /**
         * 激励视频触发激励（观看视频大于一定时长或者视频播放完毕）
         */
        @Override
        public void onReward() {
            NSLog.i("ad", "激励广告激励发放");
            // Forwarded only while the reward path is active.
            if (rewardVideoAd != null&&listener!=null) {
                listener.onReward();
            }
        }

        /**
         * 广告点击
         */
        @Override
        public void onADClick() {
        }

        /**
         * 广告关闭
         */
        @Override
        public void onADClose() {
            if (rewardVideoAd != null&&listener!=null) {
                listener.onClose();
            }
        }

        /**
         * 广告加载成功，可在此回调后进行广告展示
         */
        @Override
        public void onADLoad() {
            // A success cancels any pending retry so that no second load starts later.
            loaded=true;
            nativeData=null;
            handler.removeCallbacks(retryRunnable);
            if (listener!=null){
                listener.onSuccess();
            }

        }

        /**
         * 视频素材缓存成功，可在此回调后进行广告展示
         */
        @Override
        public void onVideoCached() {
        }

        /**
         * 广告显示
         */
        @Override
        public void onADShow() {
            NSLog.d("ad", "激励广告显示");
        }

        /**
         * 广告错误回调
         */
        @Override
        public void onError(AdError adError) {
            // After a successful load the error goes straight to the listener with no retry;
            // before that, it either schedules a retry or, at the third failure, falls back.
            if (loaded){
                NSLog.e("ad", "adrewardnative.onADError", adError==null?new Exception("曝光错误"):new Exception(adError.getErrorCode()+","+adError.getErrorMsg()));
                if (listener!=null) {
                    listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }else {
                if (rewardLoadCount<3){
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable,retryDelay);
                }else {
                    NSLog.e("ad", "adrewardnative.onADError", new Exception(adError.getErrorCode()+","+adError.getErrorMsg()+" ->"));
                    handler.removeCallbacks(retryRunnable);
                    // Fallback: if there is no native ID, the reward error is reported. Otherwise
                    // rewardVideoAd is nulled so that retryRunnable and showAd switch to the
                    // native path, and the native counter restarts at 1.
                    String posId=loadNativePosId(activity);
                    if (TextUtils.isEmpty(posId)) {
                        if (listener != null) {
                            listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                        }
                    }else {
                        rewardVideoAd=null;
                        nativeLoadCount=1;
                        nativeAd=new NativeMediaAD(activity, ADShow.getInstance().getAppId(activity,4,target,1) ,posId , new NativeListener());
                        nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
                        nativeAd.loadAD(3);
                    }
                }
            }
        }

        /**
         * 视频播放完成回调
         */
        @Override
        public void onVideoComplete() {
            NSLog.d("ad", "激励广告播放完成");
        }

    }

    class NativeListener implements NativeMediaAD.NativeMediaADListener{

        @Override
        public void onADLoaded(List<NativeMediaADData> list) {
            // The action key is renewed on each load, so broadcasts from this ad match the key
            // that showAd hands to the video Activity.
            nativeData=null;
            loaded=true;
            handler.removeCallbacks(retryRunnable);
            adAction="k_"+System.currentTimeMillis();
            loadTime=System.currentTimeMillis();
            // prefer a video ad
            for (int i=0;i<list.size();i++){
                if(list.get(i).getAdPatternType() == AdPatternType.NATIVE_VIDEO){
                    nativeData=list.get(i);
                    break;
                }
            }
            if (nativeData==null){
                nativeData=list.get(0);
            }
            if (nativeData.getAdPatternType() == AdPatternType.NATIVE_VIDEO){
                nativeData.preLoadVideo();
            }
            // Success is reported only while a native loader exists.
            if (listener!=null&&nativeAd!=null){
                listener.onSuccess();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // Same three-load rule as the reward path; at count 3 the error goes to the listener.
            if (nativeLoadCount<3){
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable,retryDelay);
            }else {
                NSLog.e("ad", "adrewardnative.onNoAD", new Exception(adError.getErrorCode()+","+adError.getErrorMsg()));
                if (listener!=null) {
                    listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
            }
        }

        @Override
        public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
            // Any pending retry is cancelled before deciding, so at most one retry is queued.
            handler.removeCallbacks(retryRunnable);
            if (nativeLoadCount<3){
                handler.postDelayed(retryRunnable,retryDelay);
            }else {
                if (listener!=null&&nativeAd!=null) {
                    listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
                }
                NSLog.e("ad", "adrewardnative.onADError", adError==null?new Exception("曝光错误"):new Exception(adError.getErrorCode()+","+adError.getErrorMsg()));
            }
        }

        @Override
        public void onADExposure(NativeMediaADData nativeMediaADData) {
            NSLog.i("ad", "广告曝光");
        }

        @Override
        public void onADStatusChanged(NativeMediaADData nativeMediaADData) {


            if (!nativeMediaADData.isAPP()||nativeMediaADData.getAPPStatus()!= 4) {
                NSLog.d("ad", TsUtil.getNativeADSts(nativeMediaADData));
            }
            // App-ad status changes are broadcast under adAction with an "appstatus" extra for a
            // receiver registered on that action; nothing is sent without an activity.
            if (nativeMediaADData.isAPP()) {
                Intent intent = new Intent();
                intent.putExtra("appstatus", nativeMediaADData.getAPPStatus());
                intent.setAction(adAction);
                if (activity!=null){
                    activity.sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onADClicked(NativeMediaADData nativeMediaADData) {
            NSLog.i("ad", "广告点击");
        }

        @Override
        public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
            NSLog.i("ad", "视频素材加载完成");
            // A bare broadcast under adAction signals that the video material finished loading.
            Intent intent = new Intent();
            intent.setAction(adAction);
            if (activity!=null){
                activity.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void loadAd() {
        // An invalid activity is reported and no state is changed.
        if (!TsUtil.isValidActivity(activity)){
            if (listener!=null) {
                listener.onError(new ADError(-1, "Activity is not running"));
            }
            return;
        }
        // Resets loaded, both counters and any pending retry, so a reload starts a fresh
        // three-load budget.
        loaded=false;
        rewardLoadCount=1;
        nativeLoadCount=1;
        handler.removeCallbacks(retryRunnable);
        String posId=loadRewardPosId(activity);
        // Without a reward ID the native path is set up; if both IDs are empty, the listener gets
        // an error and nothing loads.
        if (TextUtils.isEmpty(posId)){

            rewardVideoAd=null;
            String nPosId=loadNativePosId(activity);
            if (TextUtils.isEmpty(nPosId)){
                if (listener!=null) {
                    listener.onError(new ADError(-1, "激励视频广告ID空"));
                }
                return;
            }
            nativeAd=new NativeMediaAD(activity, ADShow.getInstance().getAppId(activity,4,target,1) ,nPosId , new NativeListener());
            nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }else {
            nativeAd=null;
            rewardVideoAd = new RewardVideoAD(activity, ADShow.getInstance().getAppId(activity,8,target,1), posId, new RewardVideoListener());
        }

        // Exactly one of the two loaders is non-null here, because each branch above nulls the
        // other.
        if (rewardVideoAd!=null){
            rewardVideoAd.loadAD();
        }else {
            nativeAd.loadAD(3);
        }

    }

    /**
     * Returns true only when a video was shown or an Activity was started.
     */
    @Override
    public boolean showAd() {
        if (!TsUtil.isValidActivity(activity)){
            NSLog.e("ad", "adrewardnative.show", new Exception("Activity is not running"));
            return false;
        }
        if (loaded){

            if (rewardVideoAd!=null){
                // Requires that the video was not shown yet and that at least 1000 ms remain
                // before expiry. With expiry 600,000 and elapsed 599,500, the check 599,500 <
                // 599,000 fails and the method returns false.
                if (!rewardVideoAd.hasShown()&&SystemClock.elapsedRealtime()<rewardVideoAd.getExpireTimestamp()-1000){
                    rewardVideoAd.showAD();
                    return true;
                }
            }else if (nativeData!=null){
                try{
                    RewardNativeWrap wrap=new RewardNativeWrap();
                    wrap.adData=nativeData;
                    wrap.listener=listener;
                    // The video Activity receives the same adAction through the "key" extra and
                    // uses it to find this wrap.
                    ADShow.getInstance().putRewardNative(adAction,wrap);
                    Intent intent = null;
                    // An unspecified slot orientation follows the activity's current
                    // configuration; otherwise only PORTRAIT selects the portrait Activity.
                    if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            intent = new Intent(activity, AdVideoActivity.class);
                        } else {
                            intent = new Intent(activity, AdVideoLandscapeActivity.class);
                        }
                    } else {
                        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            intent = new Intent(activity, AdVideoActivity.class);
                        } else {
                            intent = new Intent(activity, AdVideoLandscapeActivity.class);
                        }
                    }
                    intent.putExtra("key", adAction);
                    activity.startActivity(intent);
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
        return false;
    }

    /**
     * Increments the active path's counter before reloading, so the counter equals the number of
     * loads made; the reward path takes priority.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity!=null){
                if (rewardVideoAd!=null){
                    rewardLoadCount++;
                    NSLog.i("ad", "rewardLoadCount:"+rewardLoadCount);
                    rewardVideoAd.loadAD();
                }else {
                    if (nativeAd!=null){
                        nativeLoadCount++;
                        NSLog.i("ad", "nativeLoadCount:"+nativeLoadCount);
                        nativeAd.loadAD(3);
                    }else {
                        NSLog.i("ad", "no invalid posid");
                    }
                }
            }else {
                NSLog.i("ad", "no invalid activiy");
            }
        }
    };


}
