/*
 * Holds one platform's position id, app id, close flag and orientation, all final and read-only.
 * The package-private constructor means only classes in this package, such as PositionConfig, can
 * create it.
 */
package com.calvoria.ij.config;

/**
 * 一个平台上的广告位
 */
public class AdSlot2 {
    private final String positionId;
    private final String appId;
    private final int closeFlag;
    private final int orientation;

    AdSlot2(String positionId, String appId, int closeFlag, int orientation) {
        this.positionId = positionId;
        this.appId = appId;
        this.closeFlag = closeFlag;
        this.orientation = orientation;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 1显示关闭按钮
     */
    public int getCloseFlag() {
        return closeFlag;
    }

    /**
     * -1跟随设备，1竖屏，0横屏
     */
    public int getOrientation() {
        return orientation;
    }
}
