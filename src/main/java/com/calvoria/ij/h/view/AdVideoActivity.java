/*
 * Plays a preloaded native video ad full screen. It takes the RewardNativeWrap stored in ADShow
 * under the "key" extra and builds a view for the ad's pattern type. It then binds the media,
 * reporting playback completion as onReward, errors as onError, and the close button as onClose. A
 * receiver registered for broadcasts whose action equals the key either logs app status or resumes
 * a paused video. onDestroy removes the stored entry, so one key serves one showing.
 */
package com.calvoria.ij.h.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeMediaPasterListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.util.NSLog;
import com.calvoria.ij.h.util.RewardNativeWrap;
import com.calvoria.ij.h.util.TsUtil;
import com.qq.e.ads.nativ.NativeMediaADData;

/**
 * 全屏播放预加载的原生视频广告，播放完成发放激励
 */
public class AdVideoActivity extends Activity {
    private String key;
    private RewardNativeWrap wrap;
    private AdNativePasterView adView;

    /**
     * Intents carrying "appstatus" only log the button label. Any other broadcast on this key
     * restarts a video ad that is not playing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("appstatus")) {
                NSLog.d("ad", TsUtil.getNativeADSts(wrap.adData));
            } else if (wrap.adData.isVideoAD() && !wrap.adData.isPlaying()) {
                wrap.adData.play();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra("key");
        wrap = (RewardNativeWrap) ADShow.getInstance().getRewardNative(key);
        // Without a stored ad the activity closes at once. adView then stays null, which the
        // lifecycle methods below check for.
        if (wrap == null || wrap.adData == null) {
            finish();
            return;
        }
        final NativeMediaADData adData = wrap.adData;
        // Pattern type 3 gets AdNative3I, filled from the image list. Other types get
        // AdNative2I2T, which gets a single image only when the ad is not a video.
        adView = adData.getAdPatternType() == 3 ? new AdNative3I(this) : new AdNative2I2T(this);
        setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adData.getAdPatternType() == 3) {
            adView.setImages(adData.getImgList());
        } else if (!adData.isVideoAD()) {
            adView.setMediaImage(adData.getImgUrl());
        }
        adView.setDelayShowClosed(adData.isVideoAD() ? -1 : 0);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 视图按竖屏布局创建，横屏时铺满
            adView.setMediaViewLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
        }
        adView.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; closing still works without one.
                if (wrap.listener != null) {
                    wrap.listener.onClose();
                }
                finish();
            }
        });
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards taps anywhere on the view to the ad data.
                adData.onClicked(v);
            }
        });
        // Start and stop are ignored. Only completion and errors reach the wrap's listener, so
        // onReward fires only when playback finishes.
        adView.bindMediaView(adData, true, true, false, new ADNativeMediaPasterListener() {
            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayStop() {
            }

            @Override
            public void onPlayComplete() {
                if (wrap.listener != null) {
                    wrap.listener.onReward();
                }
            }

            @Override
            public void onPlayError(ADError error) {
                if (wrap.listener != null) {
                    wrap.listener.onError(error);
                }
            }
        });
        // Reports the exposure only after the view is laid out and bound.
        adData.onExposured(adView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 added the exported flag. RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps away from this receiver.
            registerReceiver(receiver, new IntentFilter(key), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(key));
        }
    }

    @Override
    public void onBackPressed() {
        // 返回键与关闭按钮一样关闭广告
        if (adView != null) {
            // super is not called, so back closes only through the button's path, and the listener
            // still hears onClose.
            adView.buttonView.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            // Playback resumes and stops together with the activity's foreground state.
            adView.playResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.playStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adView != null) {
            // This runs only when the manifest lets the activity handle configuration changes
            // itself. Otherwise the activity is recreated, and the orientation check in onCreate
            // applies.
            adView.setMediaViewLayoutParams(newConfig.orientation);
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // The receiver is registered only after adView is set, so this same check tells
            // whether there is one to unregister.
            unregisterReceiver(receiver);
        }
        // This runs even when onCreate finished early, so the entry for this key is released
        // either way.
        ADShow.getInstance().removeRewardNative(key);
        super.onDestroy();
    }
}
