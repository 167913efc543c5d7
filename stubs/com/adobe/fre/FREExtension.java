/*
 * Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre.FREExtension): the interface of the
 * class that the AIR runtime loads to start a native extension. The AIR runtime is the host.
 */
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
