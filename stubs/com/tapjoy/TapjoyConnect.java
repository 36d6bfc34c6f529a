// Stand-in for the Tapjoy SDK class com.tapjoy.TapjoyConnect (no package registry serves it). Tapjoy is an
// ad service and is not rebuilt: connecting does nothing.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
    }
}
