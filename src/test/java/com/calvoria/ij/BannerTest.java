/*
 * Robolectric tests that drive banners through AirHost command strings. They check the resulting
 * events, layout, styling, visibility, removal, closing, refresh timing and platform choice. Each
 * test builds its own host from a config, initializes the SDK first, and advances time with idle.
 */
package com.calvoria.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvoria.ij.example.AirHost;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.BannerPosition;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.view.AdNativeBanner;
import com.qq.e.ads.banner.BannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import configserver.ConfigServer;

/** Banner ads through the extension's "banner" function. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private AirHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Each added banner appends a container to the content view, so the last child is the newest
     * banner.
     */
    private ViewGroup lastBannerContainer() {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannersShowStyleCloseAndRotate() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
        // Judging by the asserts below, 10, 300 and 60 become the top margin, width and height in
        // dp, and "top" is the position.
        host.call("banner addBanner 0 10 300 60 true top");
        host.idle(1);
        // An event reads as the event name, the position, a space, then the detail, which is empty
        // on success.
        assertEquals("ad_banner_onSuccesstop ", host.events.get(0));
        ViewGroup top = lastBannerContainer();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) top.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(DeUtil.dip2px(host.activity, 300), params.width);
        assertEquals(DeUtil.dip2px(host.activity, 60), params.height);
        assertEquals(DeUtil.dip2px(host.activity, 10), params.topMargin);
        AdNativeBanner gdt = (AdNativeBanner) top.getChildAt(0);
        assertEquals("Ad 1 of gdt-banner-native", gdt.titleView.getText().toString());

        host.call("banner setTitleColor #FF0000 top");
        host.call("banner setSubtitleFontSize 20 top");
        host.call("banner setBackgroupColor #FF00FF00 top");
        assertEquals(Color.RED, gdt.titleView.getCurrentTextColor());
        // 20 is taken as sp, so the expected pixel size comes from applyDimension.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, host.activity.getResources().getDisplayMetrics()),
                gdt.descView.getTextSize(), 0.01);
        host.call("banner setVisible false top");
        assertEquals(View.GONE, top.getVisibility());
        host.call("banner setVisible true top");
        assertEquals(View.VISIBLE, top.getVisibility());

        // the second banner goes to Pangle, whose slot has no native position: a plain banner view
        host.call("banner addBanner 1 0 0 0 true bottom");
        host.idle(1);
        assertEquals("ad_banner_onSuccessbottom ", host.events.get(1));
        ViewGroup bottom = lastBannerContainer();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
        // A requested height of 0 falls back to 50 dp.
        assertEquals(DeUtil.dip2px(host.activity, 50), bottom.getLayoutParams().height);
        AdNativeBanner tt = (AdNativeBanner) bottom.getChildAt(0);
        // The text sits in the first child of the banner view's second-to-last child.
        TextView ttText = (TextView) ((ViewGroup) tt.getChildAt(tt.getChildCount() - 2)).getChildAt(0);
        assertTrue(ttText.getText().toString().endsWith("for code id tt-banner"));
        host.call("banner removeBanner bottom");
        // Removing empties the container rather than detaching it.
        assertEquals(0, bottom.getChildCount());

        gdt.buttonView.performClick();
        // Closing adds the third event, after the two successes, with an empty detail.
        assertEquals("ad_banner_onClosetop ", host.events.get(2));

        host.call("banner addBanner 0 10 300 60 true top");
        // Adding a banner at an occupied position detaches the old top container.
        assertNull(top.getParent());
    }

    @Test
    public void gdtPlainBannerViewRefreshesNoSoonerThanThirtySecondsThenPangleNative() throws Exception {
        // Two positions are configured: origin 1 for a plain banner, and origin 2 for a native one
        // under type 10.
        host = new AirHost(AirHost.medium("1", "2", "{\"PositionType\":0,\"Code\":\"GroupIndex\",\"Origin\":1,\"PositionID\":\"gdt-banner\"},"
                + "{\"PositionType\":10,\"Code\":\"GroupIndex\",\"Origin\":2,\"PositionID\":\"tt-banner-native\"}"));
        host.call("aneInits initSdk");
        host.call("banner addBanner 0 0 0 50 true top");
        host.idle(1);
        assertTrue(lastBannerContainer().getChildAt(0) instanceof BannerView);
        assertEquals(1, host.events.size());
        // The request is for 10, but the reload waits 30 seconds. After 29 seconds there is still
        // one event, and one second later the second success arrives.
        host.call("banner setRefresh 10 top");
        host.idle(29);
        assertEquals(1, host.events.size());
        host.idle(1);
        assertEquals("ad_banner_onSuccesstop ", host.events.get(1));

        // The second banner goes to origin 2 and gets a native view filled from tt-banner-native.
        host.call("banner addBanner 1 0 0 50 true bottom");
        host.idle(1);
        AdNativeBanner tt = (AdNativeBanner) lastBannerContainer().getChildAt(0);
        assertEquals("Pangle stand-in ad 1 for code id tt-banner-native", tt.descView.getText().toString());
    }

    @Test
    public void noBannerPositionsGiveUnsupportedPlatform() throws Exception {
        // Only a reward position exists, so no banner platform can be found.
        host = new AirHost(AirHost.medium("1", "2", "{\"PositionType\":8,\"Code\":\"reward\",\"Origin\":1,\"PositionID\":\"r\"}"));
        host.call("aneInits initSdk");
        host.call("banner addBanner 0 0 0 50 true top");
        // The error detail is code -1, then the message with the code repeated in brackets.
        assertEquals("ad_banner_onErrortop -1,不支持的平台[-1]", host.events.get(0));
    }

    @Test
    public void pangleWindowBannerStaysOnScreenAfterSetRefresh() throws Exception {
        host = new AirHost(AirHost.medium("1", "2", "{\"PositionType\":0,\"Code\":\"GroupIndex\",\"Origin\":2,\"PositionID\":\"tt-banner\"}"));
        host.call("aneInits initSdk");
        // Calls the API directly rather than through a command string, so the returned ADBanner
        // handle can receive setRefresh.
        ADShow.ADBanner banner = ADShow.getInstance().addBanner(host.activity, BannerPosition.TOP, 0, true, new InitTest.Errors());
        host.idle(1);
        ViewGroup container = lastBannerContainer();
        banner.setRefresh(60);
        host.idle(1);
        // The banner's view must still be on screen after the refresh is changed.
        assertTrue(container.getChildAt(0).isShown());
    }
}
