/*
 * Handles the single splash call from ActionScript. After checking initialization and the
 * activity, it starts ADSplashActivity with the target and fetch delay as intent extras. Unlike
 * the other managers it keeps no per-target map, so each addSplash call launches a new activity.
 */
package com.calvoria.ij.h.ane;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREObject;

public class SplashManager extends AneFunction {
    public static final String onError = "ad_splash_onError";
    public static final String onSuccess = "ad_splash_onSuccess";
    public static final String onDismiss = "ad_splash_dismiss";
    public static final String onClick = "ad_splash_onClick";
    @Override
    protected FREObject execute(FREObject[] argv) throws Exception {
        try {
            if(funKey.equals("addSplash")){
                // Arguments are fetchDelay then target; any other funKey is ignored.
                int fetchDelay = argv[1].getAsInt();
                String target = argv[2].getAsString();
                addSplash(fetchDelay, target);
            }
        } catch (Exception e) {
            Log.e("ADTools.initSdk", e.getMessage());
        }
        return null;
    }

    private void addSplash(int fetchDelay, String target){
        // If either check fails, the error is broadcast directly from here and no activity is
        // started.
        if(!isInit) {
            AneEventBroadcast.broadcast(onError + target, "sdk not init");
        } else if (!isValidActivity(freContext.getActivity())) {
            AneEventBroadcast.broadcast(onError + target, "Activity is not running");
        } else {
            Activity activity = freContext.getActivity();
            Intent intent = new Intent(activity,ADSplashActivity.class);
            // The extras under the keys target and fetchDelay are the only data handed to the new
            // activity.
            Bundle bundle = new Bundle();
            bundle.putString("target", target);
            bundle.putInt("fetchDelay", fetchDelay);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
