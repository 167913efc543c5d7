// Stand-in for the Pangle SDK class AdSlot: a plain stand-in that lets the project's code run; no network, no real ads.
package com.bytedance.sdk.openadsdk;

/**
 * Only codeId, adCount, rewardAmount and rewardName are read here; the other settings change
 * nothing, unlike the real SDK, which uses them in its ad request.
 */
public class AdSlot {
    public static final int TYPE_BANNER = 1;

    String codeId;
    boolean supportDeepLink;
    int imageWidth;
    int imageHeight;
    int adCount = 1;
    int nativeAdType;
    int orientation;
    String userID;
    String rewardName;
    int rewardAmount;

    AdSlot() {
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setNativeAdType(int type) {
            slot.nativeAdType = type;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
