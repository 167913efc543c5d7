/*
 * Where a banner is placed: TOP or BOTTOM.
 */
package com.calvoria.ij.h;

public enum BannerPosition {
    TOP, BOTTOM
}
