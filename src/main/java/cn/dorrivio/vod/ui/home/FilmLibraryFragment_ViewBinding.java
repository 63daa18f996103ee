/*
 * Connects FilmLibraryFragment's view fields and the search-icon click to views found in a root
 * view, and clears them again. The constructor looks up each view by id and fails with the field
 * or method name if one is missing. unbind must run at most once: it nulls the fields, detaches
 * the click listener and forgets the target.
 */
package cn.dorrivio.vod.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dorrivio.vod.R;
import cn.dorrivio.vod.ui.widget.EmptyView;

import com.google.android.material.tabs.TabLayout;

public class FilmLibraryFragment_ViewBinding implements Unbinder {
  private FilmLibraryFragment target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View seekButton;

  @UiThread
  public FilmLibraryFragment_ViewBinding(FilmLibraryFragment target, View source) {
    this.target = target;

    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mTitle = Utils.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.emptyView = Utils.findRequiredViewAsType(source, dramavideo.online.download.R.id.emptyview, "field 'emptyView'", EmptyView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_screen_seek, "method 'seek'");
    seekButton = view;
    // The debouncing listener drops rapid repeat clicks before calling seek.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seek();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilmLibraryFragment target = this.target;
    // target is cleared on the first unbind, so a second call fails here instead of touching the
    // fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.viewPager = null;
    target.mTitle = null;
    target.emptyView = null;

    seekButton.setOnClickListener(null);
    seekButton = null;
  }
}
