/*
 * Base type of the additions; AdditionManager creates each through a no-argument constructor.
 */
package com.privirix.sdk;

import android.os.Bundle;

/**
 * Base class of every addition. AdditionManager creates the additions named in the meta-data
 * "Additions" and calls onCreate on each.
 */
public abstract class QCAddition {
    public abstract void onCreate(Bundle savedInstanceState);
}
