/*
 * callFunction finds these by name, so the job names are "auth" and "cancelAuth".
 */
package com.privirix.sdk.addition;

import java.util.Map;

/**
 * An addition that logs the player in and answers with an "auth" event.
 */
public interface IAuthSupport {
    void auth(Map<String, String> params);

    void cancelAuth(Map<String, String> params);
}
