// Stand-in for the qcsdk login SDK (a sign-in service, not rebuilt here): what it reports back.
package com.privirix.sdk.qcplatform;

import java.util.Map;

public interface QCPlatformHandle {
    enum QCPlatformEvent {
        Login,
        CancelLogin
    }

    void handleEvent(QCPlatformEvent event, int errCode, Map<String, String> data);
}
