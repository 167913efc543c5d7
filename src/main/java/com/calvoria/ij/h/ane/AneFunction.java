/*
 * Base for every AS3-callable function. call stores the context and the sub-function key from
 * argv[0], then runs execute, which reads both fields; argv still holds the key at index 0. Any
 * Throwable, including one from an empty argv, is logged and turned into a null return.
 */
package com.calvoria.ij.h.ane;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.calvoria.ij.h.util.DeUtil;
import com.calvoria.ij.h.util.TsUtil;

/**
 * AS3调用的函数，argv[0]为子函数名
 */
public abstract class AneFunction implements FREFunction {
    /**
     * Static, so it is shared by all subclasses and instances; ADTools sets it.
     */
    protected static boolean isInit = false;
    protected FREContext freContext;
    protected String funKey;

    @Override
    public FREObject call(FREContext context, FREObject[] argv) {
        try {
            freContext = context;
            funKey = argv[0].getAsString();
            return execute(argv);
        } catch (Throwable t) {
            Log.e("AneFunction", "call", t);
            return null;
        }
    }

    protected abstract FREObject execute(FREObject[] argv) throws Exception;

    protected boolean isValidActivity(Activity activity) {
        return TsUtil.isValidActivity(activity);
    }

    protected int dip2px(Context context, int dip) {
        return DeUtil.dip2px(context, dip);
    }
}
