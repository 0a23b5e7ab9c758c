/*
 * Builds the additions named in the app's meta-data by reflection, runs jobs on them by method
 * name, and passes their events to one listener. onCreate must come first: it sets
 * ToolUtil.currentActivity, which the meta-data lookup needs, and refills the additions list, so a
 * job called before it reaches no addition. All state is static and shared by every caller.
 */
package com.privirix.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.privirix.sdk.Toolkit.ToolUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's entry to the SDK. Its Activity calls onCreate, then callFunction for each job; the
 * additions answer through handleEvent, which hands each event to the game's listener.
 */
public class AdditionManager {
    public interface EventListener {
        void onEvent(String event, int code, Map<String, String> data);
    }

    private static List<QCAddition> additions = new ArrayList<QCAddition>();
    private static EventListener eventListener;

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /**
     * Creates each addition whose class is listed, comma-separated, in the meta-data "Additions".
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        ToolUtil.currentActivity = activity;
        // A fresh list, so calling onCreate again drops the additions of the earlier call.
        additions = new ArrayList<QCAddition>();
        String names = ToolUtil.FindManifestData("Additions");
        if (names == null) {
            return;
        }
        // Names are trimmed; an empty entry, as in "A,,B", makes Class.forName fail and throws.
        for (String name : names.split(",")) {
            try {
                QCAddition addition = (QCAddition) Class.forName(name.trim())
                        .getDeclaredConstructor().newInstance();
                addition.onCreate(savedInstanceState);
                // Added only after its onCreate returns; a failing class stops the loop and keeps
                // the additions already created.
                additions.add(addition);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create addition " + name, e);
            }
        }
    }

    /**
     * Calls the public method name(Map) on every addition that has one.
     */
    public static void callFunction(String name, Map<String, String> params) {
        for (QCAddition addition : additions) {
            Method method;
            try {
                // getMethod finds only public methods taking exactly one Map; additions without
                // one are skipped, so an unknown job does nothing.
                method = addition.getClass().getMethod(name, Map.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                method.invoke(addition, params);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Sends event to the listener; the arguments after code alternate key and value.
     */
    public static void handleEvent(String event, int code, String... keysAndValues) {
        Map<String, String> data = new HashMap<String, String>();
        // Pairs are read two at a time and a lone last key is dropped: ("a","1","b") gives {a=1};
        // a repeated key keeps its last value.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        if (eventListener != null) {
            eventListener.onEvent(event, code, data);
        }
    }
}
