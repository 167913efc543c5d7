package com.calvoria.ij.h.view;

/**
 * 横屏播放，方向由清单设为landscape
 */
public class AdVideoLandscapeActivity extends AdVideoActivity {
}
