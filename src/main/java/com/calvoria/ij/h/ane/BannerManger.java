/*
 * Handles the banner calls arriving from ActionScript. execute picks an operation by funKey, reads
 * its arguments from argv[1] onward, and acts on the Banner stored for the target string given as
 * the last argument. addBanner must run first for a target, because every other operation looks
 * the banner up in the map and does nothing when no entry exists. Creating a banner builds a new
 * FrameLayout laid over the activity content and replaces any earlier banner for the same target.
 */
package com.calvoria.ij.h.ane;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class BannerManger extends AneFunction {
    /**
     * Banner appends the target to these prefixes, so each slot gets its own event names, for
     * example ad_banner_onSuccesstop for target top.
     */
    public static final String onError = "ad_banner_onError";
    public static final String onSuccess = "ad_banner_onSuccess";
    public static final String onClose = "ad_banner_onClose";
    /**
     * Holds one Banner per target string, per manager instance.
     */
    private Map<String,Banner> map = new HashMap<>();
    public BannerManger(){
    }
    @Override
    protected FREObject execute(FREObject[] argv) throws Exception {
        try {
            // No branch reads argv[0]. A funKey that matches no branch does nothing, and the call
            // returns null.
            if(funKey.equals("addBanner")){
                // Arguments are positional: position, margin, width, height, autoShow, target. If
                // one is missing, an index exception is thrown and caught below, so no banner is
                // created and no event is sent.
                int position = argv[1].getAsInt();
                int margin = argv[2].getAsInt();
                int width = argv[3].getAsInt();
                int height = argv[4].getAsInt();
                boolean autoShow = argv[5].getAsBool();
                String target = argv[6].getAsString();
                addBanner(position,margin,width,height,autoShow,target);
            }
            else if(funKey.equals("setRefresh")){
                int seconds = argv[1].getAsInt();
                String target = argv[2].getAsString();
                setRefresh(seconds,target);
            }
            else if(funKey.equals("setVisible")){
                boolean show = argv[1].getAsBool();
                String target = argv[2].getAsString();
                setVisible(show,target);
            }
            else if(funKey.equals("loadAd")){
                String target = argv[1].getAsString();
                loadAd(target);
            }
            else if(funKey.equals("removeBanner")){
                String target = argv[1].getAsString();
                removeBanner(target);
            } else if (funKey.equals("setBackgroupColor")) {
                String colorHexString = argv[1].getAsString();
                String target = argv[2].getAsString();
                setBackgroupColor(colorHexString, target);
            } else if (funKey.equals("setTitleFontSize")) {
                // The int value is widened to the float parameter of setTitleFontSize.
                int size = argv[1].getAsInt();
                String target = argv[2].getAsString();
                setTitleFontSize(size, target);
            } else if (funKey.equals("setSubtitleFontSize")) {
                int size = argv[1].getAsInt();
                String target = argv[2].getAsString();
                setSubtitleFontSize(size, target);
            } else if (funKey.equals("setTitleColor")) {
                String colorHexString = argv[1].getAsString();
                String target = argv[2].getAsString();
                setTitleColor(colorHexString, target);
            } else if (funKey.equals("setSubtitleColor")) {
                String colorHexString = argv[1].getAsString();
                String target = argv[2].getAsString();
                setSubtitleColor(colorHexString, target);
            }
        } catch (Exception e) {
            // Every failure, including argument type errors, is only logged, and execute still
            // returns null.
            Log.e("ADTools.initSdk", e.getMessage());
        }
        return null;
    }

    /**
     * 添加一个banner广告位，同一target已有的广告位会先被移除
     * @param position 广告位的位置，0为顶部，其他为底部
     * @param margin 广告位距离上或者下的间隔，单位为dp
     * @param width 广告的宽 单位为dp，小于等于0时铺满
     * @param height 广告的高 单位为dp，小于等于0时使用50dp
     */
    private void addBanner(int position, int margin, int width, int height, boolean autoShow, String target){
        // Both precondition failures are reported through the onError event with plain text data
        // rather than the code,message form that Banner sends.
        if(!isInit) {
            AneEventBroadcast.broadcast(onError + target, "sdk not init");
        } else if (!isValidActivity(freContext.getActivity())) {
            AneEventBroadcast.broadcast(onError + target, "Activity is not running");
        } else {
            Banner item = getBanner(target);
            // Replacing a banner removes the old ad, detaches its container from its parent view,
            // and drops the map entry before the new one is built, so repeated calls for one
            // target leave a single container attached.
            if(item != null){
                item.removeBanner();
                if(item.getContainer() != null){
                    ViewParent parent = item.getContainer().getParent();
                    if(parent != null && parent instanceof ViewGroup){
                        ViewGroup viewGroup = (ViewGroup)parent;
                        viewGroup.removeView(item.getContainer());
                    }
                }
                map.remove(target);
            }
            // For example, width 0 gives MATCH_PARENT, so the banner spans the parent, while width
            // 320 is converted from dp to pixels by dip2px.
            int widthTemp = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : dip2px(freContext.getActivity(), width);
            // A height of 0 or less falls back to 50 dp.
            int heightTemp = height <= 0 ? dip2px(freContext.getActivity(), 50) : dip2px(freContext.getActivity(), height);
            FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(widthTemp,heightTemp);
            // Any position other than 0, such as 1, -1 or 5, places the banner at the bottom. The
            // margin applies only to the chosen edge.
            if(position == 0){
                params.topMargin = dip2px(freContext.getActivity(), margin);
                params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;

            } else {
                params.bottomMargin = dip2px(freContext.getActivity(), margin);
                params.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            }
            FrameLayout container = new FrameLayout(freContext.getActivity());
            // addContentView adds the container alongside the existing content instead of
            // replacing it, so the banner sits over the app at the gravity set above.
            freContext.getActivity().addContentView(container,params);
            // The container is attached before Banner hands it to ADShow.
            Banner banner = new Banner(freContext.getActivity(), container, autoShow, target);
            map.put(target, banner);
        }
    }

    /**
     * 设置刷新时间
     */
    private void setRefresh(int refresh, String target){
        Banner item = getBanner(target);
        if(item != null){
            item.setRefresh(refresh);
        }
    }

    /**
     * 设置横幅显示隐藏
     */
    private void setVisible(boolean show, String target){
        Banner item = getBanner(target);
        if(item != null){
            item.setVisible(show);
        }
    }

    /**
     * 加载广告位的数据
     */
    private void loadAd(String target){
        Banner item = getBanner(target);
        if(item != null){
            item.loadAd();
        }
    }

    /**
     * 移除广告
     */
    private void removeBanner(String target){
        // Only the ad is removed. The Banner stays in the map and its container stays attached
        // until addBanner replaces them for this target.
        Banner item = getBanner(target);
        if(item != null){
            item.removeBanner();
        }
    }

    public void setBackgroupColor(String colorHexString, String target) {
        Banner item = getBanner(target);
        if(item != null){
            item.setBackgroupColor(colorHexString);
        }
    }

    public void setTitleFontSize(float size, String target) {
        Banner item = getBanner(target);
        if(item != null){
            item.setTitleFontSize(size);
        }
    }

    public void setTitleColor(String colorHexString, String target) {
        Banner item = getBanner(target);
        if(item != null){
            item.setTitleColor(colorHexString);
        }
    }

    public void setSubtitleFontSize(float size, String target) {
        Banner item = getBanner(target);
        if(item != null){
            item.setSubtitleFontSize(size);
        }
    }

    public void setSubtitleColor(String colorHexString, String target) {
        Banner item = getBanner(target);
        if(item != null){
            item.setSubtitleColor(colorHexString);
        }
    }

    private Banner getBanner(String target) {
        return map.get(target);
    }
}
