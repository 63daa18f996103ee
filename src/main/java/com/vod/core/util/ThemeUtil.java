package com.vod.core.util;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeUtil {
    /** True when the app's night mode is set to dark. */
    public static boolean isDarkMode() {
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    }
}
