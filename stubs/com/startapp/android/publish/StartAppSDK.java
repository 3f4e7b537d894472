/*
 * Stand-in for the StartApp ad SDK's initialiser: the ad service is not part of this project,
 * so init only accepts its arguments and starts nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
