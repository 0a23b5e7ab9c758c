/*
 * Checks the config and device jobs through the events they send.
 */
package com.privirix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.List;

public class ConfigJobsTest extends JobTest {
    @Test
    public void gameConfigAndDeviceId() {
        // An unknown job is skipped without an event, so the list holds only the config event.
        AdditionManager.callFunction("noSuchJob", null);
        AdditionManager.callFunction("getGameConfig", null);
        assertEquals(List.of("config 0"), events);
        assertEquals(11, data.size());
        assertEquals("", data.get("server_url"));
        // JobTest stores FORMALSERVER as int 1; it arrives here as text.
        assertEquals("1", data.get("formalServer"));
        assertEquals("true", data.get("recordSaveTime"));
        assertEquals("", data.get("timeTest"));

        AdditionManager.callFunction("RequestDeviceInfo", null);
        // Kept before the second call, which replaces data with its own event's map.
        String identifier = data.get("identifier");
        AdditionManager.callFunction("RequestDeviceInfo", null);
        assertEquals(List.of("config 0", "device 0", "device 0"), events);
        assertFalse(identifier.isEmpty());
        assertEquals(identifier, data.get("identifier"));
    }
}
