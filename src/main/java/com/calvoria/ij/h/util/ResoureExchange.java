/*
 * Finds resource IDs by reflection on the generated R classes under the context's package name, so
 * ids and drawables can be fetched by name. The singleton is rebuilt whenever it is asked for with
 * a context from a different package.
 */
package com.calvoria.ij.h.util;

import android.content.Context;

/**
 * 按名称从应用的R类中取资源ID
 */
public class ResoureExchange {
    private static ResoureExchange instance;
    private final String packageName;

    private ResoureExchange(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized ResoureExchange getInstance(Context context) {
        // Synchronized, so concurrent calls cannot create two instances for the same package.
        if (instance == null || !instance.packageName.equals(context.getPackageName())) {
            instance = new ResoureExchange(context.getPackageName());
        }
        return instance;
    }

    public int getIdId(String name) throws IllegalAccessException, NoSuchFieldException {
        return getResId("id", name);
    }

    public int getDrawableId(String name) throws IllegalAccessException, NoSuchFieldException {
        return getResId("drawable", name);
    }

    private int getResId(String type, String name) throws IllegalAccessException, NoSuchFieldException {
        try {
            // For package "com.example.app", getDrawableId("banner") reads the static int field
            // banner of class com.example.app.R$drawable.
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (ClassNotFoundException ex) {
            // A missing R class is reported the same way as a missing field, so callers handle one
            // "not found" exception type.
            throw new NoSuchFieldException(packageName + ".R$" + type + "." + name);
        }
    }
}
