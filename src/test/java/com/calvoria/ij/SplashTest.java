/*
 * Tests splash ads through "splash addSplash 3000 launch", which starts an ADSplashActivity
 * recorded in host.started. container and skipView reach into that activity's layout: the layout's
 * child 0 holds the ad and its child 1 is the skip text. The tests cover the native splash
 * countdown, skipping, clicks, a different splash on the next add, gdt-to-tt fallback, and an
 * error when no splash positions exist.
 */
package com.calvoria.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvoria.ij.example.AirHost;
import com.calvoria.ij.h.ane.ADSplashActivity;
import com.calvoria.ij.h.view.AdNativeSplash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import configserver.ConfigServer;

/** Splash ads through the extension's "splash" function and the activity it starts. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private AirHost host;

    @After
    public void tearDown() {
        host.close();
    }

    private static ViewGroup container(Activity splash) {
        // Content's first child is the splash layout; its child 0 is the container that the ad is
        // placed into.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static TextView skipView(Activity splash) {
        return (TextView) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void nativeSplashCountsDownThenPangleSplashIsClickedAndSkipped() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
        host.call("splash addSplash 3000 launch");
        Activity splash = host.started.get(0);
        assertTrue(splash instanceof ADSplashActivity);
        host.idle(1);
        assertTrue(container(splash).getChildAt(0) instanceof AdNativeSplash);
        assertEquals("[ad_splash_onSuccesslaunch ]", host.events.toString());
        host.idle(1);
        // One idle after loading, the skip text shows the count 4.
        assertEquals("跳过 4", skipView(splash).getText().toString());
        // The countdown runs out within idle(5); it sends a single dismiss and destroys the
        // activity.
        host.idle(5);
        assertEquals("ad_splash_dismisslaunch ", host.events.get(1));
        assertTrue(splash.isDestroyed());

        // A second add starts a second activity, index 1 in host.started. Clicking its ad view
        // reports a click, and clicking that view's child 1 dismisses it.
        host.call("splash addSplash 3000 launch");
        Activity tt = host.started.get(1);
        host.idle(1);
        ViewGroup ttView = (ViewGroup) container(tt).getChildAt(0);
        ttView.performClick();
        ttView.getChildAt(1).performClick();
        host.idle(1);
        assertEquals("[ad_splash_onSuccesslaunch , ad_splash_dismisslaunch , ad_splash_onSuccesslaunch , "
                + "ad_splash_onClicklaunch , ad_splash_dismisslaunch ]", host.events.toString());
        assertTrue(tt.isDestroyed());
    }

    @Test
    public void skippingTheNativeSplashDismissesItOnce() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
        host.call("splash addSplash 3000 launch");
        host.idle(2);
        // The skip comes two idles in. The remaining idle(6) must not dismiss again, so exactly
        // one dismiss is recorded.
        skipView(host.started.get(0)).performClick();
        host.idle(6);
        assertEquals("[ad_splash_onSuccesslaunch , ad_splash_dismisslaunch ]", host.events.toString());
    }

    @Test
    public void plainGdtSplashThenPangleNativeSplash() throws Exception {
        // Type 2 is a plain gdt splash and type 9 a tt native splash. The first add shows the
        // plain one, which is clicked and then dismissed; the second add shows an AdNativeSplash.
        host = new AirHost(AirHost.medium("1000000001", "5000001", "{\"PositionType\":2,\"Code\":\"GroupIndex\",\"Origin\":1,\"PositionID\":\"gdt-splash\"},"
                + "{\"PositionType\":9,\"Code\":\"GroupIndex\",\"Origin\":2,\"PositionID\":\"tt-splash-native\"}"));
        host.call("aneInits initSdk");
        host.call("splash addSplash 3000 launch");
        host.idle(1);
        container(host.started.get(0)).getChildAt(0).performClick();
        host.idle(5);
        host.call("splash addSplash 3000 launch");
        host.idle(1);
        assertTrue(container(host.started.get(1)).getChildAt(0) instanceof AdNativeSplash);
        host.idle(6);
        assertEquals("[ad_splash_onSuccesslaunch , ad_splash_onClicklaunch , ad_splash_dismisslaunch , "
                + "ad_splash_onSuccesslaunch , ad_splash_dismisslaunch ]", host.events.toString());
    }

    @Test
    public void gdtFailureFallsBackToPangle() throws Exception {
        // An empty gdt app id makes the gdt splash fail, so the tt splash serves; it reports
        // success and then dismisses itself within idle(6).
        host = new AirHost(AirHost.medium("", "5000001", "{\"PositionType\":2,\"Code\":\"GroupIndex\",\"Origin\":1,\"PositionID\":\"gdt-splash\"},"
                + "{\"PositionType\":2,\"Code\":\"GroupIndex\",\"Origin\":2,\"PositionID\":\"tt-splash\"}"));
        host.call("aneInits initSdk");
        host.call("splash addSplash 3000 launch");
        host.idle(6);
        assertEquals("[ad_splash_onSuccesslaunch , ad_splash_dismisslaunch ]", host.events.toString());
    }

    @Test
    public void noSplashPositionsEndInAnErrorAndFinish() throws Exception {
        // Only a reward position exists, so the splash reports the -1 error and its activity
        // finishes.
        host = new AirHost(AirHost.medium("1000000001", "5000001", "{\"PositionType\":8,\"Code\":\"reward\",\"Origin\":1,\"PositionID\":\"r\"}"));
        host.call("aneInits initSdk");
        host.call("splash addSplash 3000 launch");
        host.idle(1);
        assertEquals("[ad_splash_onErrorlaunch -1,不支持的平台[-1]]", host.events.toString());
        assertTrue(host.started.get(0).isDestroyed());
    }
}
