/*
 * Tests reward videos through the "reward" and "rewardPreLoad" functions: load, expiry timestamp,
 * show, the reward and close events, and fallback between the gdt and tt positions when one app id
 * is empty. AirHost.medium builds config data from a gdt app id, a tt app id and position JSON.
 * loadAndWatch runs the shared cycle of load, expiry check, show and play-out.
 * showRewardPreLoadVideo goes through the preload path and returns the video activity it starts.
 */
package com.calvoria.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.adobe.fre.FREObject;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calvoria.ij.banner.TTNativeRewardAd;
import com.calvoria.ij.example.AirHost;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ane.RewardPreLoad;
import com.calvoria.ij.h.view.AdNativePasterView;
import com.calvoria.ij.h.view.AdVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import configserver.ConfigServer;

/** Reward videos through the extension's "reward" and "rewardPreLoad" functions. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    private AirHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Two positions for the "reward" code: Origin 1 carries gdt-reward and Origin 2 carries
     * tt-reward.
     */
    private static final String REWARD = "{\"PositionType\":8,\"Code\":\"reward\",\"Origin\":1,\"PositionID\":\"gdt-reward\"},"
            + "{\"PositionType\":8,\"Code\":\"reward\",\"Origin\":2,\"PositionID\":\"tt-reward\"}";

    /** Loads, checks the expiry, shows, and lets the video play to its close. */
    private void loadAndWatch(String function, String loadAd, String target) throws Exception {
        // Clears the events first, so each cycle's assertion sees only the events of that cycle.
        host.events.clear();
        host.call(function + " " + loadAd + " " + target);
        host.idle(1);
        // The expiry comes back as a double and must lie more than 29 minutes ahead. For example,
        // a load at time t must report an expiry later than t + 1 740 000 ms.
        long expires = (long) host.call(function + " getExpireTimestamp " + target).getAsDouble();
        assertTrue(expires > System.currentTimeMillis() + 29 * 60 * 1000);
        host.call(function + " showAd " + target);
        // idle(19) gives the video enough time to grant the reward and close.
        host.idle(19);
    }

    /** Loads the rewardPreLoad ad of the default data and shows it; returns the video activity it starts. */
    private Activity showRewardPreLoadVideo() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
        host.call("rewardPreLoad addReward rewardpre");
        host.call("rewardPreLoad loadAd rewardpre");
        host.idle(1);
        host.call("rewardPreLoad showAd rewardpre");
        // host.started records the activities started so far; index 0 is the video activity that
        // showAd launched.
        return host.started.get(0);
    }

    @Test
    public void rewardOnBothPlatforms() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
        host.call("reward addReward false reward");
        // Before any loadAd there is no expiry at all (null), and showAd does nothing: no events
        // appear even after idle(20).
        assertNull(host.call("reward getExpireTimestamp reward"));
        host.call("reward showAd reward");
        host.idle(20);
        assertTrue(host.events.isEmpty());

        // Two cycles in a row must each produce success, reward and close.
        loadAndWatch("reward", "loadAd false", "reward");
        assertEquals("[ad_reward_onSuccessreward , ad_reward_onRewardreward , ad_reward_onClosereward ]", host.events.toString());
        loadAndWatch("reward", "loadAd false", "reward");
        assertEquals("[ad_reward_onSuccessreward , ad_reward_onRewardreward , ad_reward_onClosereward ]", host.events.toString());
    }

    @Test
    public void gdtRewardFailureFallsBackToPangle() throws Exception {
        // An empty gdt app id makes the gdt load fail, so the cycle is served from the tt
        // position.
        host = new AirHost(AirHost.medium("", "5000001", REWARD));
        host.call("aneInits initSdk");
        host.call("reward addReward false reward");
        loadAndWatch("reward", "loadAd false", "reward");
        assertEquals("[ad_reward_onSuccessreward , ad_reward_onRewardreward , ad_reward_onClosereward ]", host.events.toString());
    }

    @Test
    public void pangleRewardFailureFallsBackToGdt() throws Exception {
        host = new AirHost(AirHost.medium("1000000001", "", REWARD));
        host.call("aneInits initSdk");
        host.call("reward addReward false reward");
        // An extra loadAd runs before the cycle; its events are cleared by loadAndWatch and do not
        // appear in the assertion.
        host.call("reward loadAd false reward");
        loadAndWatch("reward", "loadAd false", "reward");
        assertEquals("[ad_reward_onSuccessreward , ad_reward_onRewardreward , ad_reward_onClosereward ]", host.events.toString());
    }

    @Test
    public void rewardPreLoadPlaysInTheVideoActivityThenPangleFullScreen() throws Exception {
        Activity video = showRewardPreLoadVideo();
        assertTrue(video instanceof AdVideoActivity);
        // The "key" extra names the ad in ADShow; once the activity closes, getRewardNative
        // returns null for that key.
        String key = video.getIntent().getStringExtra("key");
        // After idle(16) the video has reported success and reward but not yet closed; the paster
        // view's button then closes it and destroys the activity.
        host.idle(16);
        assertEquals("[ad_rewardpre_onSuccessrewardpre , ad_rewardpre_onRewardrewardpre ]", host.events.toString());
        AdNativePasterView view = (AdNativePasterView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        view.buttonView.performClick();
        host.idle(1);
        assertEquals("ad_rewardpre_onCloserewardpre ", host.events.get(2));
        assertTrue(video.isDestroyed());
        assertNull(ADShow.getInstance().getRewardNative(key));

        // A second preload cycle after the first one must again give success, reward and close.
        loadAndWatch("rewardPreLoad", "loadAd", "rewardpre");
        assertEquals("[ad_rewardpre_onSuccessrewardpre , ad_rewardpre_onRewardrewardpre , ad_rewardpre_onCloserewardpre ]", host.events.toString());
    }

    @Test
    public void backInTheVideoActivityClosesTheAd() throws Exception {
        Activity video = showRewardPreLoadVideo();
        // Back closes the ad before any reward, so the events are just success and close.
        video.onBackPressed();
        host.idle(1);
        assertEquals("[ad_rewardpre_onSuccessrewardpre , ad_rewardpre_onCloserewardpre ]", host.events.toString());
        assertTrue(video.isDestroyed());
    }

    @Test
    public void pangleRewardPlaysOnceAndIsNotShownAgain() throws Exception {
        host = new AirHost(AirHost.medium("", "5000001", "{\"PositionType\":8,\"Code\":\"reward\",\"Origin\":2,\"PositionID\":\"tt-reward\"}"));
        host.call("aneInits initSdk");
        host.call("reward addReward false reward");
        loadAndWatch("reward", "loadAd false", "reward");
        // A second showAd without a new load adds no events, so the list still holds only the
        // first cycle's three.
        host.call("reward showAd reward");
        host.idle(19);
        assertEquals("[ad_reward_onSuccessreward , ad_reward_onRewardreward , ad_reward_onClosereward ]", host.events.toString());
    }

    @Test
    public void pangleRewardPreLoadWithOnlyARewardPositionRetriesAFailedLoad() throws Exception {
        // Both app ids are empty, so the first load fails. Initialising TTAdSdk afterwards with an
        // app id lets a later attempt succeed within idle(20), which gives a single success event.
        host = new AirHost(AirHost.medium("", "", "{\"PositionType\":8,\"Code\":\"rewardpre\",\"Origin\":2,\"PositionID\":\"tt-reward\"}"));
        host.call("aneInits initSdk");
        host.call("rewardPreLoad addReward rewardpre");
        host.call("rewardPreLoad loadAd rewardpre");
        host.idle(1);
        TTAdSdk.init(host.activity, new TTAdConfig.Builder().appId("5000001").build());
        host.idle(20);
        assertEquals("[ad_rewardpre_onSuccessrewardpre ]", host.events.toString());
    }

    @Test
    public void failedRewardVerificationGivesNoReward() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
        // Built with RewardPreLoad as its target, so its events carry the "rewardpre" prefix
        // together with the code "reward".
        TTNativeRewardAd ad = new TTNativeRewardAd(host.activity, "reward", new RewardPreLoad(host.activity, "reward"));
        ad.loadAd();
        host.idle(1);
        ((TTRewardVideoAd.RewardAdInteractionListener) field(field(ad, "rewardVideoAd"), "listener")).onRewardVerify(false, 0, "");
        assertEquals("[ad_rewardpre_onSuccessreward ]", host.events.toString());
    }

    /**
     * Looks the field up on the owner's runtime class only, so fields declared in a superclass are
     * not found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
