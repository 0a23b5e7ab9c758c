/*
 * Connects the QC platform login SDK to the addition event system. onCreate reads the app id, app
 * key and channel by key through ToolUtil.FindManifestData and passes them to QCSdk.InitSDK
 * together with this object as the platform handle. auth, AutoAuth and showUserCenter post the
 * matching QCSdk screen onto the main thread and return at once. handleEvent turns the SDK's login
 * results into "auth" events on AdditionManager. AppPlatform stays null until onCreate has run,
 * and a successful login reports it as the channel.
 */
package com.privirix.qcsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.QCAddition;
import com.privirix.sdk.QCErrorCode;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.addition.IAuthSupport;
import com.privirix.sdk.qcplatform.QCPlatformHandle;
import com.privirix.sdk.qcplatform.QCSdk;

import java.util.Map;

public class QCSDKDelegate
        extends QCAddition
        implements IAuthSupport, QCPlatformHandle {
    /**
     * Set once in onCreate from keyed lookups; protected, so subclasses can read them.
     */
    protected String AppID;
    protected String AppCode;
    protected String AppPlatform;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppID = ToolUtil.FindManifestData("QCSDK_APPID");
        AppCode = ToolUtil.FindManifestData("QCSDK_APPKEY");
        AppPlatform = ToolUtil.FindManifestData("SdkChannel");
        // Passes this object as the QCPlatformHandle argument, the interface whose handleEvent
        // method this class overrides below.
        QCSdk.InitSDK(ToolUtil.currentActivity, AppID, AppCode, this);
    }

    @Override
    public void handleEvent(QCPlatformEvent event, int errCode,
                            Map<String, String> data) {
        switch (event) {
            case Login:
                String userId = data.get("userid");
                String session = data.get("token");
                // Both "userid" and "token" must be present. For example, a token with no userid
                // still sends SYSTEM_ERROR with no data, and errCode is never consulted.
                if (userId == null || session == null) {
                    AdditionManager
                            .handleEvent("auth", QCErrorCode.SYSTEM_ERROR.ordinal());
                } else {
                    // Arguments after the code alternate key and value; "channel" is the
                    // SdkChannel value read in onCreate.
                    AdditionManager.handleEvent("auth", QCErrorCode.SUCCESS.ordinal(),
                            "token", session, "userid", userId, "3rdplatform", "qcsdk",
                            "channel", AppPlatform);
                }
                break;
            case CancelLogin:
                AdditionManager.handleEvent("auth",
                        QCErrorCode.CanelOperation.ordinal());
                break;
            // Any other platform event is ignored and sends no auth event.
            default:
                break;
        }
    }

    @Override
    public void auth(Map<String, String> unused) {
        // The main-looper Handler runs the login screen on the main thread whatever thread auth is
        // called from; the outcome arrives later through handleEvent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QCSdk.ShowLogin(ToolUtil.currentActivity);
            }
        });
    }

    public void AutoAuth(Map<String, String> unused) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QCSdk.AutoLogin(ToolUtil.currentActivity);
            }
        });
    }

    /**
     * Empty: a cancellation is reported only when the SDK sends CancelLogin.
     */
    @Override
    public void cancelAuth(Map<String, String> unused) {}

    public void showUserCenter(Map<String, String> unused) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                QCSdk.ShowUserCenter(ToolUtil.currentActivity);
            }
        });
    }
}
