/*
 * Stand-in for the StartApp ad SDK's splash settings: it holds the theme and custom screen that
 * LaunchActivity sets, for a splash that the stand-in never shows.
 */
package com.startapp.android.publish.splash;

public class SplashConfig {
    public enum Theme {
        USER_DEFINED
    }

    private Theme theme;
    private int customScreen;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setCustomScreen(int layoutId) {
        this.customScreen = layoutId;
        return this;
    }
}
