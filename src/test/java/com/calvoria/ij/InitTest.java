/*
 * Checks that the extension refuses ad requests until "aneInits initSdk" has run, and that init
 * fetches the position configuration from the config server and stores it encrypted in shared
 * preferences. It also checks that an unknown medium code or an unreachable server leaves ads
 * unavailable. Each test builds its own AirHost. host.call drives an extension function from a
 * space-separated command, host.events collects the status events it dispatches, and host.idle
 * lets pending loads finish before events are checked.
 */
package com.calvoria.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import com.calvoria.ij.example.AirHost;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADListener;
import com.calvoria.ij.h.ADRewardListener;
import com.calvoria.ij.h.ADSplashListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.util.EsUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import configserver.ConfigServer;

/** Starting the extension and initialising the ad service. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * Assigned inside each test rather than in a setUp; tearDown closes it, so each test has to
     * assign it first.
     */
    private AirHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void initSdkThenAddNoLongerSaysSdkNotInit() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("banner addBanner 0 0 0 50 true main");
        // Before init, the add fails at once with "sdk not init", so the error is at index 0
        // without any idling.
        assertEquals("ad_banner_onErrormain sdk not init", host.events.get(0));

        host.call("aneInits initSdk");
        // After init the same add goes through; idle(1) lets the load finish, so its success lands
        // at index 1, after the earlier error.
        host.call("banner addBanner 0 0 0 50 true main");
        host.idle(1);
        assertEquals("ad_banner_onSuccessmain ", host.events.get(1));
        // Init sends exactly one device-info report to the server, and that report carries the
        // medium code ijdemo01.
        assertEquals(1, host.server.deviceInfos.size());
        assertTrue(host.server.deviceInfos.get(0).contains("\"MediumCode\":\"ijdemo01\""));
        // Position type 8, code "reward" and origin 1 resolve to the app id from the default data.
        assertEquals("1000000001", ADShow.getInstance().getAppId(host.activity, 8, "reward", 1));
        String cached = PreferenceManager.getDefaultSharedPreferences(host.activity).getString("gdt_tt_", "");
        // The cache is decrypted with a key made of the app id followed by the decimal hashCode of
        // the medium code, and it must hold 22 position entries.
        assertEquals(22, new JSONArray(EsUtil.decrypt(cached, "1000000001" + "ijdemo01".hashCode())).length());
    }

    @Test
    public void positionsComeBackFromTheEncryptedCache() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
        host.server.stop();
        // Stopping the server and clearing the static positionConfig by reflection forces getPOSID
        // to rebuild positions from the encrypted preference cache that initSdk wrote.
        Field config = ADShow.class.getDeclaredField("positionConfig");
        config.setAccessible(true);
        config.set(null, null);
        assertEquals("gdt-banner-native", ADShow.getInstance().getPOSID(host.activity, 10, "GroupIndex", 1));
    }

    @Test
    public void unknownMediumCodeDisablesEveryAdd() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        // Re-initialising with a medium code the server does not know turns the service off. Each
        // add below then reports error -9999 straight to its listener, with no idle needed.
        ADShow.init("unknown", host.activity);
        Errors errors = new Errors();
        ADShow ads = ADShow.getInstance();
        ads.addBanner(host.activity, new FrameLayout(host.activity), true, errors);
        ads.addInterstitial(host.activity, false, "inter", errors);
        ads.addRewardVideo(host.activity, false, "reward", errors);
        ads.adPreVideo(host.activity, "rewardpre", errors);
        ads.addSplash(host.activity, null, null, 0, errors);
        // Five adds give five copies of the same error text, joined by commas.
        assertEquals(String.join(",", Collections.nCopies(5, "-9999 未开启广告服务")), errors.text.toString());
    }

    @Test
    public void serverDownLeavesNoConfiguration() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        // With the server stopped before initSdk, no configuration is loaded, so the later add
        // fails with the -1 error instead of "sdk not init".
        host.server.stop();
        host.call("aneInits initSdk");
        host.call("interstitial addInterstitial true inter");
        assertEquals("ad_interstital_onErrorinter -1,不支持的平台[-1]", host.events.get(0));
    }

    /** Keeps the errors that any of the three listener kinds gets. */
    static class Errors implements ADListener, ADRewardListener, ADSplashListener {
        final StringBuilder text = new StringBuilder();

        /**
         * Only onError records anything; the other callbacks are empty so one object can serve as
         * all three listener types.
         */
        public void onClose() {
        }

        public void onError(ADError error) {
            // Writes "code message" and puts a comma before every entry except the first.
            text.append(text.length() == 0 ? "" : ",").append(error.getErrorCode()).append(' ').append(error.getErrorMsg());
        }

        public void onSuccess() {
        }

        public void onReward() {
        }

        public void onClicked() {
        }

        public void onDismissed() {
        }

        public void onTick(long msUntilFinished) {
        }
    }
}
