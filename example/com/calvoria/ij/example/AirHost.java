/*
 * Plays the AIR runtime's part for this extension, in Robolectric: a fresh app process with the config
 * server stand-in on a free port (ij.api.url points at it), the app's activity, and the extension loaded
 * through AneExtension (initialize, createContext, then the context gets the activity). Calls go through
 * the functions that the context's getFunctions() gave once. After each call the main looper runs, any
 * activity the extension started is built and any that finished is destroyed, as Android would.
 * Status events are kept and printed.
 */
package com.calvoria.ij.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.calvoria.ij.h.ADShow;
import com.calvoria.ij.h.ane.AneExtension;
import com.calvoria.ij.h.ane.AneFunction;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import configserver.ConfigServer;

public class AirHost {
    public final ConfigServer server;
    public final Activity activity;
    private final FREContext context;
    private final Map<String, FREFunction> functions;
    public final List<String> events = new ArrayList<>();
    public final List<Activity> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private int logged;

    public AirHost(String dataFile) throws Exception {
        freshProcess();
        server = new ConfigServer(0, dataFile);
        System.setProperty("ij.api.url", server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FREExtension extension = new AneExtension();
        extension.initialize();
        context = extension.createContext("");
        context.setActivity(activity);
        functions = context.getFunctions();
        context.setStatusListener(new FREContext.StatusListener() {
            @Override
            public void onStatusEvent(String code, String level) {
                events.add(code + " " + level);
                System.out.println("event " + code + " level=" + level);
            }
        });
    }

    /** Writes a data file for the config server stand-in: medium code ijdemo01 with these ids and positions. */
    public static String medium(String appId, String appId1, String positions) throws Exception {
        Path data = Files.createTempFile("medium", ".json");
        Files.write(data, ("{\"ijdemo01\":{\"Enabled\":true,\"AppID\":\"" + appId + "\",\"AppID1\":\"" + appId1
                + "\",\"Positions\":[" + positions + "]}}").getBytes("UTF-8"));
        return data.toString();
    }

    /** A new process starts with the statics at their initial values. */
    private static void freshProcess() throws Exception {
        set(ADShow.class, "enabled", true);
        set(ADShow.class, "positionConfig", null);
        set(ADShow.class, "appId", "");
        set(ADShow.class, "appId2", "");
        set(AneFunction.class, "isInit", false);
        set(TTAdSdk.class, "config", null);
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
        FREObject ret = functions.get(parts[0]).call(context, args);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        startActivities();
        printLogs();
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
        printLogs();
    }

    /** Prints what the extension logged under its own tags since the last time. */
    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem item = logs.get(logged);
            if (item.tag.equals("ad") || item.tag.equals("MService")) {
                System.out.println("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " (" + item.throwable.getMessage() + ")"));
            }
        }
    }

    private void startActivities() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        List<Activity> all = new ArrayList<>(started);
        all.add(activity);
        for (Activity from : all) {
            Intent intent;
            while ((intent = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                    controllers.add(controller);
                    started.add(controller.get());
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
