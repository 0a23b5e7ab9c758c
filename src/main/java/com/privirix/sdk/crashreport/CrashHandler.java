/*
 * Activity showing one fixed line of text that asks the player to restart the game; it reads
 * nothing from its intent.
 */
package com.privirix.sdk.crashreport;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The screen that onNativeCrashed opens in place of the crashed game.
 */
public class CrashHandler extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView notice = new TextView(this);
        notice.setText("The game has stopped. Please start it again.");
        setContentView(notice);
    }
}
