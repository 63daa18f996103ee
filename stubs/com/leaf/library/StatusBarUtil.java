// Stand-in for the outside status-bar library com.leaf.library (not served by any registry):
// only the members this app calls. Sets the status bar's icon style on the window.
package com.leaf.library;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {
    /** Light status bar: dark icons. */
    public static void setLightMode(Activity activity) {
        setLightIcons(activity, false);
    }

    /** Dark status bar: light icons. */
    public static void setDarkMode(Activity activity) {
        setLightIcons(activity, true);
    }

    private static void setLightIcons(Activity activity, boolean light) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
