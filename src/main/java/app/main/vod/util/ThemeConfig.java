package app.main.vod.util;

import com.vod.core.util.ThemeUtil;

public class ThemeConfig {
    /** True unless the app is set to dark mode. */
    public static boolean isLightMode() {
        return !ThemeUtil.isDarkMode();
    }
}
