// Stand-in for SafeDK's DexBridge (ad SDK tooling, not served here): nothing to hook.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
