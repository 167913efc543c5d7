/*
 * Device helpers. dip2px converts density-independent pixels to pixels. description gathers brand,
 * model, OS release, SDK level, package name, screen size and serial number into a JSONObject.
 */
package com.calvoria.ij.h.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeUtil {

    public static int dip2px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example, 3
        // dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dip * scale + 0.5f);
    }

    public static JSONObject description(Context context) {
        JSONObject data = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            data.put("Brand", Build.BRAND);
            data.put("Model", Build.MODEL);
            data.put("Release", Build.VERSION.RELEASE);
            data.put("SdkInt", Build.VERSION.SDK_INT);
            data.put("Package", context.getPackageName());
            // Screen size is written as width x height in pixels, for example "1080x1920".
            data.put("Screen", dm.widthPixels + "x" + dm.heightPixels);
            data.put("SerialNo", getSerialNo());
        } catch (JSONException ex) {
            // The exception is logged and swallowed. The object is still returned, holding
            // whatever keys were put before the failure.
            NSLog.e("ad", "description", ex);
        }
        return data;
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNo() {
        return Build.SERIAL;
    }
}
