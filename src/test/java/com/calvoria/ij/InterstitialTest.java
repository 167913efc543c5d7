/*
 * Exercises interstitials through the "interstitial" function: add with or without auto-show,
 * loadAd, showAd and closeAd, and fallback from a gdt position to a tt one. setUp gives every test
 * an initialised host built from the default data. Each ad appears in a Dialog, which ShadowDialog
 * exposes, and adView digs the ad's root view out of that dialog's content frame. Assertions
 * compare the text of host.events.
 */
package com.calvoria.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.ij.example.AirHost;
import com.calvoria.ij.h.view.AdNative2Image2Text;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import configserver.ConfigServer;

/** Interstitial ads through the extension's "interstitial" function. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private AirHost host;

    @Before
    public void setUp() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The dialog's content frame holds the ad's root view as its first child; tests cast further
     * down from it to reach the platform's own view.
     */
    private static View adView(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void loadShowCloseThenCloseAd() throws Exception {
        // With false the add only loads and does not show. Its events are cleared so that only the
        // explicit loadAd's success is checked.
        host.call("interstitial addInterstitial false inter");
        host.idle(1);
        host.events.clear();
        host.call("interstitial loadAd inter");
        host.idle(1);
        assertEquals("[ad_interstital_onSuccessinter ]", host.events.toString());
        host.call("interstitial showAd inter");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // For "inter" the ad renders as an AdNative2Image2Text. Clicking its button closes the ad,
        // which puts onClose at index 1 and dismisses the dialog.
        AdNative2Image2Text gdt = (AdNative2Image2Text) ((ViewGroup) adView(dialog)).getChildAt(0);
        gdt.buttonView.performClick();
        assertEquals("ad_interstital_onCloseinter ", host.events.get(1));
        assertFalse(dialog.isShowing());

        // With auto-show true, the add both loads and opens a new dialog after idling; closeAd
        // then dismisses it.
        host.call("interstitial addInterstitial true inter");
        host.idle(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.call("interstitial closeAd inter");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // "nothing" has no positions, so the add fails straight away with the -1 error, which
        // becomes the last event.
        host.call("interstitial addInterstitial true nothing");
        assertEquals("ad_interstital_onErrornothing -1,不支持的平台[-1]", host.events.get(host.events.size() - 1));
    }

    @Test
    public void autoShowOnLoadAndLaterLoadAdRotatesToPangle() throws Exception {
        host.call("interstitial addInterstitial true inter_express");
        host.idle(1);
        Dialog gdt = ShadowDialog.getLatestDialog();
        assertTrue(gdt.isShowing());
        // The inter_express position renders as a NativeExpressADView inside the dialog.
        assertTrue(((ViewGroup) adView(gdt)).getChildAt(0) instanceof NativeExpressADView);

        // A second loadAd on the same target opens a new dialog and dismisses the first. Within
        // idle(5) the new ad closes itself, which gives two success events and then one close.
        host.call("interstitial loadAd inter_express");
        host.idle(1);
        Dialog tt = ShadowDialog.getLatestDialog();
        assertFalse(gdt.isShowing());
        assertTrue(tt.isShowing());
        host.idle(5);
        assertFalse(tt.isShowing());
        assertEquals("[ad_interstital_onSuccessinter_express , ad_interstital_onSuccessinter_express , "
                + "ad_interstital_onCloseinter_express ]", host.events.toString());
    }

    @Test
    public void targetWithoutGdtPositionFallsBackToPangle() throws Exception {
        // inter_fb is expected to land on the tt ad. It shows and then closes itself within
        // idle(5).
        host.call("interstitial addInterstitial true inter_fb");
        host.idle(1);
        Dialog tt = ShadowDialog.getLatestDialog();
        assertTrue(tt.isShowing());
        host.idle(5);
        assertEquals("[ad_interstital_onSuccessinter_fb , ad_interstital_onCloseinter_fb ]", host.events.toString());
    }

    @Test
    public void closeAdRightAfterAddCancelsTheLoad() throws Exception {
        host.call("interstitial addInterstitial true inter");
        // closeAd, issued before any idling, cancels the pending load, so neither a success nor an
        // error event ever arrives.
        host.call("interstitial closeAd inter");
        host.idle(1);
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void showAdAfterThePangleAdClosedOpensNoEmptyDialog() throws Exception {
        host.call("interstitial addInterstitial true inter");
        host.call("interstitial loadAd inter");
        host.idle(1);
        host.call("interstitial closeAd inter");
        // Once closeAd has closed the loaded ad, showAd has nothing to show, and the latest dialog
        // stays hidden.
        host.call("interstitial showAd inter");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
