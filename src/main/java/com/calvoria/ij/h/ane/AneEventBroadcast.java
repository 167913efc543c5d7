/*
 * Keeps the last context set and sends status events to it asynchronously; events sent before any
 * context exists are dropped.
 */
package com.calvoria.ij.h.ane;

import com.adobe.fre.FREContext;

/**
 * 向AS3发送状态事件
 */
public class AneEventBroadcast {
    private static FREContext context;

    static void setContext(FREContext freContext) {
        context = freContext;
    }

    public static void broadcast(String code, String level) {
        if (context != null) {
            context.dispatchStatusEventAsync(code, level);
        }
    }
}
