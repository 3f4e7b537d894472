/*
 * Stand-in for the StartApp ad SDK's splash settings: it takes the theme and custom screen that
 * LaunchActivity sets, for a splash that the stand-in never shows.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {
    public enum Theme {
        USER_DEFINED
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setCustomScreen(int layoutId) {
        return this;
    }
}
