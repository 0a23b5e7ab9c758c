/*
 * Checks the login jobs through the QCSdk dialogs: entering a name, cancelling, automatic login
 * and the user center.
 */
package com.privirix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class LoginJobsTest extends JobTest {
    private AlertDialog dialogAfter(String job) {
        AdditionManager.callFunction(job, null);
        // Idling the main looper lets the job's dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // If the job opened no dialog, the earlier one is returned, which
        // autoAuthLogsInLastUserWithoutDialog relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String name) {
        AlertDialog dialog = dialogAfter("auth");
        ((EditText) shadowOf(dialog).getView()).setText(name);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void authLogsInFailsWithoutNameAndCancels() {
        login("alice");
        // The title uses QCSDK_APPID from JobTest's meta-data.
        assertEquals("Login to Dragon", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals("alice", data.get("userid"));
        assertEquals("qcsdk", data.get("3rdplatform"));
        assertEquals("huawei", data.get("channel"));
        assertNotNull(data.get("token"));
        // With an empty name the event has code 1 and an empty map, though QCSdk.login still sends
        // a token.
        login("");
        assertEquals(Map.of(), data);
        // Cancelling gives code 2.
        click(dialogAfter("auth"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("auth 0", "auth 1", "auth 2"), events);
    }

    @Test
    public void autoAuthLogsInLastUserWithoutDialog() {
        login("bob");
        // AutoAuth logs in the last user without opening a new dialog.
        assertSame(ShadowDialog.getLatestDialog(), dialogAfter("AutoAuth"));
        assertEquals(List.of("auth 0", "auth 0"), events);
        assertEquals("bob", data.get("userid"));
    }

    @Test
    public void cancelAuthSendsNothing() {
        dialogAfter("cancelAuth");
        assertEquals(List.of(), events);
    }

    @Test
    public void userCenterNamesTheUser() {
        login("carol");
        AlertDialog dialog = dialogAfter("showUserCenter");
        assertEquals("Logged in as carol", shadowOf(dialog).getMessage());
    }
}
