// Stand-in for the qcsdk login SDK (a sign-in service, not rebuilt here). Its dialog takes any
// user name and hands out a new random token; nothing is checked against a server.
package com.privirix.sdk.qcplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QCSdk {
    private static QCPlatformHandle handle;
    private static String appId;
    private static String lastUser;

    public static void InitSDK(Activity activity, String appId, String appKey,
                               QCPlatformHandle platformHandle) {
        QCSdk.appId = appId;
        handle = platformHandle;
    }

    public static void ShowLogin(Activity activity) {
        final EditText name = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Login to " + appId)
                .setView(name)
                .setPositiveButton("Login", (dialog, which) -> login(name.getText().toString()))
                .setNegativeButton("Cancel", (dialog, which) -> handle.handleEvent(
                        QCPlatformHandle.QCPlatformEvent.CancelLogin, 0, new HashMap<>()))
                .show();
    }

    public static void AutoLogin(Activity activity) {
        if (lastUser == null) {
            ShowLogin(activity);
        } else {
            login(lastUser);
        }
    }

    public static void ShowUserCenter(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("User center")
                .setMessage(lastUser == null ? "Nobody is logged in." : "Logged in as " + lastUser)
                .setPositiveButton("OK", null)
                .show();
    }

    private static void login(String user) {
        Map<String, String> data = new HashMap<>();
        if (!user.isEmpty()) {
            lastUser = user;
            data.put("userid", user);
        }
        data.put("token", UUID.randomUUID().toString());
        handle.handleEvent(QCPlatformHandle.QCPlatformEvent.Login, 0, data);
    }
}
