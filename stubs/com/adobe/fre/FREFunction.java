/*
 * Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre.FREFunction): a native function that
 * ActionScript calls by name through the extension context.
 */
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
