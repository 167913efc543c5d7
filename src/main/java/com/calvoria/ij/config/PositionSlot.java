/*
 * Slots of one type and code, keyed by origin in ascending order.
 */
package com.calvoria.ij.config;

import java.util.TreeMap;

/**
 * 同一类型、同一代码的广告位，按平台存放
 */
public class PositionSlot {
    final TreeMap<Integer, AdSlot2> origins = new TreeMap<>();
}
