/*
 * Handles the initSdk key by initializing ADShow with the context's activity and setting isInit;
 * other keys do nothing, and every call returns null.
 */
package com.calvoria.ij.h.ane;

import android.util.Log;

import com.adobe.fre.FREObject;
import com.calvoria.ij.h.ADShow;

public class ADTools extends AneFunction {

    @Override
    protected FREObject execute(FREObject[] argv) throws Exception {
        try {
            if (funKey.equals("initSdk")) {
                ADShow.init(freContext.getActivity());
                // Reached only when init did not throw.
                isInit = true;
            }
        } catch (Exception e) {
            Log.e("ADTools.initSdk", String.valueOf(e.getMessage()));
        }
        return null;
    }
}
