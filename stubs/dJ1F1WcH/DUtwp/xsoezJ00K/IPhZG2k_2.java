// Stand-in for an outside status-bar styling helper that ships under renamed names (no registry
// serves it): only the members this app calls, each named as the callers call it.
package dJ1F1WcH.DUtwp.xsoezJ00K;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.leaf.library.StatusBarUtil;

public class IPhZG2k_2 {
    private final Activity activity;
    private View titleBar;
    private boolean darkFont;

    private IPhZG2k_2(Activity activity) {
        this.activity = activity;
    }

    /** A builder for the activity's status bar. */
    public static IPhZG2k_2 CE8l764(Activity activity) {
        return new IPhZG2k_2(activity);
    }

    /** A builder for the status bar of the fragment's activity. */
    public static IPhZG2k_2 lTSipc(Fragment fragment) {
        return new IPhZG2k_2(fragment.getActivity());
    }

    /** The title bar view that is padded below the status bar. */
    public IPhZG2k_2 AJ0fLFkuT(View titleBar) {
        this.titleBar = titleBar;
        return this;
    }

    /** Dark status-bar font (icons) when true. */
    public IPhZG2k_2 mFeUTTQf(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** Applies the style. */
    public void lZH2WNl1() {
        if (activity == null) return;
        if (darkFont) StatusBarUtil.setLightMode(activity);
        else StatusBarUtil.setDarkMode(activity);
        if (titleBar != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            titleBar.setPadding(titleBar.getPaddingLeft(), height, titleBar.getPaddingRight(),
                    titleBar.getPaddingBottom());
        }
    }
}
