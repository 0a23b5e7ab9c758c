/*
 * Base of the job tests: before each test it builds a Robolectric Activity, writes meta-data into
 * its package info, sets a recording listener, then calls AdditionManager.onCreate.
 */
package com.privirix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the SDK as a game does, with the game's meta-data beside the SDK's "Additions", and
 * records the events: "name code" in order, and the data of the latest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected final List<String> events = new ArrayList<>();
    protected Map<String, String> data;
    protected Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Written into the shadow package info, which ToolUtil.FindManifestData reads; this must
        // precede onCreate.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        metaData.putString("SERVER_URL", "{SERVER_URL}");
        metaData.putInt("FORMALSERVER", 1);
        metaData.putString("RECORDSAVETIME", "true");
        metaData.putString("SdkChannel", "huawei");
        metaData.putString("QCSDK_APPID", "Dragon");
        // Set before onCreate so no event sent while the additions are created is missed.
        AdditionManager.setEventListener((event, code, eventData) -> {
            events.add(event + " " + code);
            // Only the latest event's map is kept; earlier ones are replaced.
            data = eventData;
        });
        AdditionManager.onCreate(activity, null);
    }
}
