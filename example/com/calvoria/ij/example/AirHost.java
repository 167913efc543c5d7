/*
 * Plays the AIR runtime's part for this extension, in Robolectric: a fresh app process with the config
 * server stand-in on a free port (ij.api.url points at it), the app's activity, and the extension loaded
 * through AneExtension (initialize, createContext, then the context gets the activity). Calls go through
 * the context's getFunctions(); after each call the main looper runs and any activity the extension
 * started is built, as Android would. Status events are kept and printed.
 */
package com.calvoria.ij.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ane.AneExtension;
import com.calvoria.ij.h.ane.AneFunction;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

public class AirHost {
    public final ConfigServer server;
    public final Activity activity;
    public final FREContext context;
    public final List<String> events = new ArrayList<>();
    public final List<Activity> started = new ArrayList<>();

    public AirHost(String dataFile) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        freshProcess();
        server = new ConfigServer(0, dataFile);
        System.setProperty("ij.api.url", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREExtension extension = new AneExtension();
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        context.setStatusListener(new FREContext.StatusListener() {
            @Override
            public void onStatusEvent(String code, String level) {
                events.add(code + " " + level);
                System.out.println("event " + code + " level=" + level);
            }
        });
    }

    /** A new process starts with the statics at their initial values. */
    private static void freshProcess() throws Exception {
        set(ADShow.class, "enabled", true);
        set(ADShow.class, "positionConfig", null);
        set(ADShow.class, "appId", "");
        set(ADShow.class, "appId2", "");
        set(AneFunction.class, "isInit", false);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** One call as a line of text: the function name, then its arguments. */
    public FREObject call(String line) throws Exception {
        String[] parts = line.trim().split("\\s+");
        FREObject[] args = new FREObject[parts.length - 1];
        for (int i = 1; i < parts.length; i++) {
            args[i - 1] = parse(parts[i]);
        }
        FREObject ret = context.getFunctions().get(parts[0]).call(context, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        startActivities();
        return ret;
    }

    /** Text to an ActionScript value: true/false, a whole number, a decimal, else a String. */
    static FREObject parse(String text) {
        if (text.equals("true") || text.equals("false")) {
            return FREObject.newObject(Boolean.parseBoolean(text));
        } else if (text.matches("-?\\d+")) {
            return FREObject.newObject(Integer.parseInt(text));
        } else if (text.matches("-?\\d*\\.\\d+")) {
            return FREObject.newObject(Double.parseDouble(text));
        }
        return FREObject.newObject(text);
    }

    /** Lets time pass on the main looper, a second at a time, building the activities started meanwhile. */
    public void idle(long seconds) {
        for (long i = 0; i < seconds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            startActivities();
        }
    }

    private void startActivities() {
        List<Activity> all = new ArrayList<>(started);
        all.add(activity);
        for (Activity from : all) {
            Intent intent;
            while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    started.add(Robolectric.buildActivity(type, intent).setup().get());
                    System.out.println("started " + type.getSimpleName());
                } catch (ClassNotFoundException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    public void close() {
        server.stop();
    }
}
