// Stand-in for SafeDK's Logger (ad SDK tooling, not served here): writes to Android's log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
