package com.app.nameoncake;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows nothing and finishes at once, so the editor that opens it is paused and resumed.
 */
public class Temp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        overridePendingTransition(0, 0);
    }
}
