/*
 * Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre.FREObject): an ActionScript value
 * (int, Boolean, String or Number) handed between ActionScript and Java.
 */
package com.adobe.fre;

public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(double value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    public static FREObject newObject(String value) {
        return new FREObject(value);
    }

    public int getAsInt() throws Exception {
        return ((Number) value).intValue();
    }

    public double getAsDouble() throws Exception {
        return ((Number) value).doubleValue();
    }

    public boolean getAsBool() throws Exception {
        return (Boolean) value;
    }

    public String getAsString() throws Exception {
        return (String) value;
    }
}
