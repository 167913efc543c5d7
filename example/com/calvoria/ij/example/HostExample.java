/*
 * The host example: runs the app's calls from a text file (-Dcalls=..., default example/calls.txt) through
 * the extension, as the AIR runtime would, and prints every status event and every value a call returns.
 * Start: mvn -q test -Dtest=HostExample [-Dcalls=my-calls.txt]
 */
package com.calvoria.ij.example;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import configserver.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        AirHost host = new AirHost(ConfigServer.DEFAULT_DATA);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            FREObject ret = host.call(line);
            if (ret != null) {
                System.out.println("return " + (long) ret.getAsDouble());
            }
            host.idle(20);
        }
        System.out.println("config server got device info: " + host.server.deviceInfos);
        host.close();
    }
}
