/*
 * Small helpers for the ad code: an empty-string test, an activity liveness test, a toast that can
 * be requested from any thread, and a button label for a native ad chosen from whether it is an
 * app and its app status.
 */
package com.calvoria.ij.h.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;

public class TsUtil {

    public static boolean isEmpty(String value) {
        // True for null as well as for "".
        return value == null || value.length() == 0;
    }

    public static boolean isValidActivity(Activity activity) {
        // False once the activity is finishing or destroyed, so callers can skip UI work on it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void showToast(final Context context, final String msg) {
        // Posting to the main looper lets callers on background threads show a toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String getNativeADSts(NativeADDataRef adData) {
        return getNativeADSts(adData.isAPP(), adData.getAPPStatus());
    }

    public static String getNativeADSts(NativeMediaADData adData) {
        return getNativeADSts(adData.isAPP(), adData.getAPPStatus());
    }

    /**
     * 应用类广告的下载状态
     */
    private static String getNativeADSts(boolean isApp, int status) {
        // Non-app ads always get the same label, whatever their status.
        if (!isApp) {
            return "浏览";
        }
        switch (status) {
            case 0:
                return "下载";
            case 1:
                return "启动";
            case 2:
                return "更新";
            case 4:
                return "下载中";
            case 8:
                return "安装";
            case 16:
                return "下载失败，重新下载";
            // Any status not listed above, such as 3, gets the generic label.
            default:
                return "查看详情";
        }
    }
}
