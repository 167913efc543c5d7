/*
 * Each createContext call builds a new AneExtensionContext and makes it the broadcast target, so
 * status events go to the latest context; contextType is ignored.
 */
package com.calvoria.ij.h.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * 扩展入口，由AIR加载
 */
public class AneExtension implements FREExtension {

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String contextType) {
        AneExtensionContext context = new AneExtensionContext();
        AneEventBroadcast.setContext(context);
        return context;
    }

    @Override
    public void dispose() {
    }
}
