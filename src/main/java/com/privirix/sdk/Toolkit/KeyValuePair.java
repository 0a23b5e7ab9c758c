/*
 * Adds nothing to Apache HTTP's BasicNameValuePair beyond its own type name.
 */
package com.privirix.sdk.Toolkit;

import org.apache.http.message.BasicNameValuePair;

/**
 * One form field of a web request.
 */
public class KeyValuePair extends BasicNameValuePair {
    public KeyValuePair(String name, String value) {
        super(name, value);
    }
}
