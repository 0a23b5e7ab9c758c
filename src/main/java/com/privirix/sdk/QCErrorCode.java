/*
 * The tests read auth codes 0, 1 and 2 as these values in order.
 */
package com.privirix.sdk;

/**
 * Result codes of the events. They are sent as ordinals, so the order must not change.
 */
public enum QCErrorCode {
    SUCCESS,
    SYSTEM_ERROR,
    CanelOperation
}
