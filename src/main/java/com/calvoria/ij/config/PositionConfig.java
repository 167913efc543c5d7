/*
 * Indexes a JSON array of positions by type and code, then by origin, and picks an origin for each
 * kind of ad by rotating through the origins that have a position id. Lookups return null, an
 * empty string or -1 when nothing matches.
 */
package com.calvoria.ij.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * 广告位配置：按(类型, 代码, 平台)查找，平台按调用次数轮换
 */
public class PositionConfig {
    /**
     * Each group pools the PositionType values searched by one platform getter.
     */
    private static final int[] BANNER_TYPES = {0, 10};
    private static final int[] INTERSTITIAL_TYPES = {1, 7, 11, 12};
    private static final int[] REWARD_TYPES = {8};
    private static final int[] REWARD_NATIVE_TYPES = {8, 4};
    private static final int[] SPLASH_TYPES = {2, 9};
    private final Map<String, PositionSlot> slots = new HashMap<>();

    public PositionConfig(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // PositionType, Code and Origin are required, since getInt and getString throw
            // JSONException; e.g. type 8 and code "a" give the key "8|a".
            String key = item.getInt("PositionType") + "|" + item.getString("Code");
            PositionSlot slot = slots.get(key);
            if (slot == null) {
                slot = new PositionSlot();
                slots.put(key, slot);
            }
            // A later item with the same type, code and origin replaces the earlier one; a missing
            // PositionID or AppID becomes an empty string, CloseFlag becomes 0 and Orientation -1.
            slot.origins.put(item.getInt("Origin"), new AdSlot2(item.optString("PositionID"), item.optString("AppID"),
                    item.optInt("CloseFlag", 0), item.optInt("Orientation", -1)));
        }
    }

    public boolean isInvalid() {
        // True when the array held no items.
        return slots.isEmpty();
    }

    public PositionSlot getPositionSlot(int adType, String code) {
        return slots.get(adType + "|" + code);
    }

    public AdSlot2 getAdSlot(int adType, String code, int origin) {
        PositionSlot slot = getPositionSlot(adType, code);
        return slot == null ? null : slot.origins.get(origin);
    }

    public String getPosId(int adType, String code, int origin) {
        AdSlot2 slot = getAdSlot(adType, code, origin);
        return slot == null ? "" : slot.getPositionId();
    }

    public String getAppId(int adType, String code, int origin) {
        AdSlot2 slot = getAdSlot(adType, code, origin);
        return slot == null ? "" : slot.getAppId();
    }

    public int getBannerPlatform(int times, String code) {
        return pickPlatform(times, code, BANNER_TYPES);
    }

    public int getInterstitialPlatform(int times, String code) {
        return pickPlatform(times, code, INTERSTITIAL_TYPES);
    }

    public int getRewardPlatform(int times, String code) {
        return pickPlatform(times, code, REWARD_TYPES);
    }

    public int getRewardNativePlatform(int times, String code) {
        return pickPlatform(times, code, REWARD_NATIVE_TYPES);
    }

    public int getSplashPlatform(int times, String code) {
        return pickPlatform(times, code, SPLASH_TYPES);
    }

    /**
     * 在该类广告配置了广告位的平台间按次数轮换，无平台时返回-1
     */
    private int pickPlatform(int times, String code, int[] adTypes) {
        // The TreeSet sorts origins in ascending order and merges origins found under several
        // types of the group.
        TreeSet<Integer> origins = new TreeSet<>();
        for (int adType : adTypes) {
            PositionSlot slot = getPositionSlot(adType, code);
            if (slot != null) {
                for (Map.Entry<Integer, AdSlot2> entry : slot.origins.entrySet()) {
                    // Origins whose position id is empty are skipped.
                    if (entry.getValue().getPositionId().length() > 0) {
                        origins.add(entry.getKey());
                    }
                }
            }
        }
        if (origins.isEmpty()) {
            return -1;
        }
        // times counts from 1: with origins {1, 3}, times 1 gives 1, times 2 gives 3, and times 3
        // gives 1 again.
        return origins.toArray(new Integer[0])[(times - 1) % origins.size()];
    }
}
