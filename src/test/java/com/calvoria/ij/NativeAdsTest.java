/*
 * Calls ADShow's native factories directly (custom, express, media, paster and the three list
 * loaders) the way a library caller would, and records every listener call in a Calls list whose
 * toString is compared. setUp initialises the SDK and adds a full-size container to the activity
 * content, so ads have a parent to render into. The tests check which view each factory puts into
 * the container, and that auto-show off leaves the container GONE. They also check how the
 * returned handles resize, hide, pause, resume and react to rotation, and which errors come back
 * for a null container or a disabled service.
 */
package com.calvoria.ij;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvoria.ij.example.AirHost;
import com.calvoria.ij.h.ADError;
import com.calvoria.ij.h.ADNativeCustomListListener;
import com.calvoria.ij.h.ADNativeCustomListener;
import com.calvoria.ij.h.ADNativeExpressListListener;
import com.calvoria.ij.h.ADNativeExpressListener;
import com.calvoria.ij.h.ADNativeMediaListListener;
import com.calvoria.ij.h.ADNativeMediaListener;
import com.calvoria.ij.h.ADNativeMediaPasterListener;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.view.AdNative2I2T;
import com.calvoria.ij.h.view.AdNative2Image2Text;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

/** Native ads through ADShow's factories, as a library caller uses them. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    private AirHost host;
    private FrameLayout container;
    /**
     * Calls extends ArrayList, so its toString gives the "[a, b]" form that the assertions compare
     * against.
     */
    private final Calls calls = new Calls();
    /**
     * Fetched when JUnit builds the test instance, which is before setUp runs initSdk.
     */
    private final ADShow ads = ADShow.getInstance();

    @Before
    public void setUp() throws Exception {
        host = new AirHost(ConfigServer.DEFAULT_DATA);
        host.call("aneInits initSdk");
        container = new FrameLayout(host.activity);
        // The container fills the activity content with MATCH_PARENT on both axes, so the ad views
        // get a sized parent.
        host.activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void customAdRendersAndCloses() {
        // With auto-show on, the loaded custom ad becomes the container's first child as an
        // AdNative2Image2Text. Its button closes the ad, reports index 0 and leaves the container
        // empty.
        ads.addNativeCustom(host.activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, container, true, true, 1, calls);
        host.idle(1);
        AdNative2Image2Text view = (AdNative2Image2Text) container.getChildAt(0);
        view.buttonView.performClick();
        assertEquals("[success, close 0]", calls.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void expressAdRendersResizesHidesAndCloses() {
        // The express ad is requested 300 wide with auto height and becomes the container's first
        // child once loaded.
        ADShow.ADNativeExpress express = ads.addNativeExpress(host.activity, 300, ADSize.AUTO_HEIGHT, container, true, false, 1, calls);
        host.idle(1);
        NativeExpressADView view = (NativeExpressADView) container.getChildAt(0);
        assertEquals("[success]", calls.toString());
        // setAdSize changes the inner view's width to 200 dp converted to pixels by DeUtil.dip2px,
        // not to a raw 200.
        express.setAdSize(200, ADSize.AUTO_HEIGHT);
        assertEquals(DeUtil.dip2px(host.activity, 200), view.getChildAt(0).getLayoutParams().width);
        // Hiding goes through the container, which turns GONE; child 1 of the express view is the
        // close control, which reports "close express".
        express.setVisible(false);
        assertEquals(View.GONE, container.getVisibility());
        view.getChildAt(1).performClick();
        assertEquals("[success, close express]", calls.toString());
    }

    @Test
    public void adsWithoutAutoShowStayHiddenWhenLoaded() {
        // The media ad gets its own container, so the visibility of each ad can be checked
        // separately.
        FrameLayout media = new FrameLayout(host.activity);
        host.activity.addContentView(media, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With auto-show off, both ads still load and report success, but both containers stay
        // GONE.
        ads.addNativeExpress(host.activity, 300, ADSize.AUTO_HEIGHT, container, false, false, 1, calls);
        ads.addNativeMedia(host.activity, media, false, true, false, 1, calls);
        host.idle(1);
        assertEquals("[success, success]", calls.toString());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, media.getVisibility());
    }

    @Test
    public void mediaAdPlaysItsVideoAndHearsStopAndResume() {
        // The media ad's view shows its mediaView once loaded; onStop pauses the video and
        // onResume starts it again.
        ADShow.ADNativeMedia media = ads.addNativeMedia(host.activity, container, true, true, false, 1, calls);
        host.idle(1);
        AdNative2Image2Text view = (AdNative2Image2Text) container.getChildAt(0);
        assertEquals(View.VISIBLE, view.mediaView.getVisibility());
        media.onStop();
        host.idle(1);
        media.onResume();
        host.idle(1);
        List<String> player = new ArrayList<>();
        // The video callbacks only appear in the log under tag "ADShow"; the listener hears just
        // the one success, so the test filters the log for Start, Pause and Complete.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADShow")) {
            if (item.msg.matches("onVideo(Start|Pause|Complete)")) {
                player.add(item.msg);
            }
        }
        assertEquals("[onVideoStart, onVideoPause, onVideoStart]", player.toString());
        assertEquals("[success]", calls.toString());
    }

    @Test
    public void pasterPlaysAndRelaysOnRotation() {
        // The paster ad plays to its end within idle(15) and reports start and then complete to
        // the listener.
        ADShow.ADNativeMediaPaster paster = ads.addNativeMediaPaster(host.activity, container, true, false, 1, calls);
        host.idle(1);
        AdNative2I2T view = (AdNative2I2T) container.getChildAt(0);
        host.idle(15);
        assertEquals("[start, complete]", calls.toString());
        Configuration turned = new Configuration();
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Portrait gives the mediaView a WRAP_CONTENT height. Landscape gives both mediaView and
        // imageView a MATCH_PARENT height.
        paster.onConfigurationChanged(turned);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.mediaView.getLayoutParams().height);
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        paster.onConfigurationChanged(turned);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.mediaView.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.imageView.getLayoutParams().height);
    }

    @Test
    public void windowExpressAdClosedWithoutLeaveReloadsIntoTheWindow() {
        // The overload with 0, 0 instead of a container puts the ad in its own window view, which
        // becomes content child 1 because child 0 is setUp's container.
        ads.addNativeExpress(host.activity, 300, ADSize.AUTO_HEIGHT, 0, 0, true, false, 1, calls);
        host.idle(1);
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        ViewGroup window = (ViewGroup) content.getChildAt(1);
        ((NativeExpressADView) window.getChildAt(0)).getChildAt(1).performClick();
        host.idle(1);
        assertEquals("[success, close express, success]", calls.toString());
        // The reload reuses the window: content still has exactly two children, and the window
        // again holds an express view.
        assertEquals(2, content.getChildCount());
        assertTrue(((ViewGroup) content.getChildAt(1)).getChildAt(0) instanceof NativeExpressADView);
    }

    @Test
    public void listsHandOnWhatTheyLoaded() {
        // Each list loader's loadAd(n) hands n items to onLoaded; here that is 2 custom entries, 3
        // express views and 4 media entries. Errors go to calls.onError.
        ads.addNativeCustomList(host.activity, new ADNativeCustomListListener() {
            public void onLoaded(List<NativeADDataRef> list) {
                calls.add("custom " + list.size());
            }

            public void onError(ADError error) {
                calls.onError(error);
            }
        }).loadAd(2);
        ads.addNativeExpressList(host.activity, true, new ADNativeExpressListListener() {
            public void onLoaded(List<View> views) {
                calls.add("express " + views.size());
            }

            public void onClosed(NativeExpressADView view) {
            }

            public void onError(ADError error) {
                calls.onError(error);
            }
        }).loadAd(3);
        ads.addNativeMediaList(host.activity, new ADNativeMediaListListener() {
            public void onLoaded(List<NativeMediaADData> list) {
                calls.add("media " + list.size());
            }

            public void onError(ADError error) {
                calls.onError(error);
            }
        }).loadAd(4);
        host.idle(1);
        assertEquals("[custom 2, express 3, media 4]", calls.toString());
    }

    @Test
    public void disabledServiceAndNullContainerReportErrors() {
        // A null container reports -1 to the listener; whether or not the call also throws, the
        // test ignores it and only checks the recorded error.
        try {
            ads.addNativeMedia(host.activity, null, true, true, false, 1, calls);
        } catch (Exception expected) {
        }
        // After re-initialising with an unknown medium code, each of the four factories reports
        // -9999 at once, with no idle needed.
        ADShow.init("unknown", host.activity);
        ads.addNativeCustom(host.activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, container, true, true, 1, calls);
        ads.addNativeExpress(host.activity, ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT, container, true, false, 1, calls);
        ads.addNativeMedia(host.activity, container, true, true, false, 1, calls);
        ads.addNativeMediaPaster(host.activity, container, true, false, 1, calls);
        assertEquals("[error -1 广告位置容器不能为null, error -9999 未开启广告服务, error -9999 未开启广告服务, "
                + "error -9999 未开启广告服务, error -9999 未开启广告服务]", calls.toString());
    }

    /** Records what the native listeners hear. */
    static class Calls extends ArrayList<String> implements ADNativeCustomListener, ADNativeExpressListener,
            ADNativeMediaListener, ADNativeMediaPasterListener {
        public void onSuccess() {
            add("success");
        }

        public void onError(ADError error) {
            add("error " + error.getErrorCode() + " " + error.getErrorMsg());
        }

        /**
         * The custom ad passes its index and view on close; only the index is recorded.
         */
        public void onClose(int index, ViewGroup view) {
            add("close " + index);
        }

        public void onClose(NativeExpressADView view) {
            add("close express");
        }

        public void onPlayStart() {
            add("start");
        }

        public void onPlayStop() {
            add("stop");
        }

        public void onPlayComplete() {
            add("complete");
        }

        /**
         * Play errors go into the same "error code message" entries as load errors, so the two
         * kinds look alike in the list.
         */
        public void onPlayError(ADError error) {
            onError(error);
        }
    }
}
