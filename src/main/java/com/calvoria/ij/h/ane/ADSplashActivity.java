/*
 * Shows a splash ad full screen. onCreate builds a container and a skip label and hands both, with
 * the intent's extras, to a Splash. The activity finishes once that Splash reports an error or a
 * dismissal.
 */
package com.calvoria.ij.h.ane;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvoria.ij.h.ADError;

/**
 * 开屏广告页：全屏容器加跳过按钮，广告结束或失败后关闭
 */
public class ADSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout layout = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        layout.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skipView = new TextView(this);
        skipView.setText("跳过");
        skipView.setTextColor(Color.WHITE);
        skipView.setBackgroundColor(Color.parseColor("#80000000"));
        // Starts hidden; this activity never makes it visible and only passes it to Splash.
        skipView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layout.addView(skipView, skipParams);
        setContentView(layout);

        // The starting intent must carry extras; a missing fetchDelay reads as 0 and a missing
        // target as null.
        Bundle extras = getIntent().getExtras();
        new Splash(this, container, skipView, extras.getInt("fetchDelay"), extras.getString("target")) {
            @Override
            public void onError(ADError adError) {
                // The super call comes first so Splash handles the event before the activity
                // closes.
                super.onError(adError);
                finish();
            }

            @Override
            public void onDismissed() {
                super.onDismissed();
                finish();
            }
        };
    }
}
