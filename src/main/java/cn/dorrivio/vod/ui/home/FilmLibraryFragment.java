/*
 * Shows a screen of tabbed sub-categories for one top-level video type. Once the activity exists,
 * the title bar is adjusted for the status bar and the type list is loaded from TypeStore. If that
 * list is empty, or its first type has no sub-types, DefaultTypes is used instead. If no list can
 * be found, an empty view with a retry action is shown. setupViewPager turns the first type's
 * sub-types into pages and tabs, and it installs a listener that enlarges the selected tab's label
 * and records its index. It also registers for EventBus, and onDestroyView unregisters.
 */
package cn.dorrivio.vod.ui.home;

import app.main.vod.util.DefaultTypes;
import app.main.vod.util.ThemeConfig;
import app.main.vod.util.TypeStore;
import app.main.vod.film.adapter.FilmPagerAdapter;
import app.main.vod.film.bean.SubType;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dorrivio.vod.base.BaseMainFragment;
import cn.dorrivio.vod.bean.RefreshEvent;
import cn.dorrivio.vod.bean.TypeBean;
import cn.dorrivio.vod.ui.seek.SeekActivity;
import cn.dorrivio.vod.ui.widget.EmptyView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.leaf.library.StatusBarUtil;

import dramavideo.online.download.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilmLibraryFragment extends BaseMainFragment {
    /**
     * Static so other classes can read the last selected tab index without holding this fragment;
     * only the tab listener below writes it.
     */
    public static volatile int tabPosition;
    //view
    @BindView(cn.dorrivio.vod.R.id.tablayout)
    public TabLayout tablayout;
    @BindView(cn.dorrivio.vod.R.id.view_pager)
    public ViewPager viewPager;
    private FilmPagerAdapter pagerAdapter;



    //data
    private TypeBean currentType;
    private List<TypeBean> typeBeans;

    //state
    @BindView(R.id.emptyview)
    public EmptyView emptyView;
    private Disposable disposable;
    @BindView(cn.dorrivio.vod.R.id.title)
    public View mTitle;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static FilmLibraryFragment newInstance() {
        Bundle args = new Bundle();
        FilmLibraryFragment fragment = new FilmLibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static helper for the retry click, which runs the type loading again on the given fragment.
     */
    private static void reload(FilmLibraryFragment fragment) {
        fragment.requestTypes();
    }

    @Override
    public int getLayoutId() {
        return cn.dorrivio.vod.R.layout.fragment_film;
    }

    /**
     * Clicking the empty view switches it to a loading indicator and retries the whole type load.
     */
    private void showEmpty(String content) {
        emptyView.showNothingDataWithListener(0, content, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyView.showLoading();
                reload(FilmLibraryFragment.this);
            }
        });
    }

    private void requestTypes() {
        List<TypeBean> typeBeans = TypeStore.getTypeList();
        applyTypes(typeBeans);
    }

    /**
     * A null or empty list falls back to the defaults. If the defaults are null, only the empty
     * view is shown and the pager is not built.
     */
    private void applyTypes(List<TypeBean> typeBeans) {
        if (typeBeans==null||typeBeans.size()==0) {
            typeBeans = DefaultTypes.getTypeList(getActivity());
            if (typeBeans==null){
                showEmpty(getString(cn.dorrivio.vod.R.string.no_data));
                return;
            }
        }
        this.typeBeans=typeBeans;

        // Only the first type feeds the pager; the rest of the list is kept but not shown here.
        currentType = typeBeans.get(0);
        // Fall back to the built-in types when the first type has no sub-types
        if (currentType.getType_extend()==null||currentType.getType_extend().getTypes()==null) {
            // The whole list is replaced by the defaults, not just its first entry.
            this.typeBeans = DefaultTypes.getTypeList(getActivity());
            if (this.typeBeans==null){
                showEmpty(getString(cn.dorrivio.vod.R.string.no_data));
                return;
            }
            currentType = this.typeBeans.get(0);
        }

        // The empty view is hidden only after the pager has been set up.
        setupViewPager();

        emptyView.hide();
    }

    private void setupViewPager() {
        // This registration pairs with the unregister in onDestroyView, and it enables the sticky
        // RefreshEvent subscriber.
        EventBus.getDefault().register(this);

        if (currentType == null){
            showEmpty(getString(cn.dorrivio.vod.R.string.no_data));
            return;
        }
        List<SubType> types = new ArrayList<>();
        if (currentType.getType_extend()!=null&&currentType.getType_extend().getTypes()!=null) {
            // Each sub-type's numeric id becomes a string. For example, title "Action" with id 5
            // gives SubType("Action", "5").
            for (int i = 0; i < currentType.getType_extend().getTypes().size(); i++){
                String name = currentType.getType_extend().getTypes().get(i).title;
                String id = currentType.getType_extend().getTypes().get(i).id+"";
                types.add(new SubType(name,id));
            }
        }
        pagerAdapter = new FilmPagerAdapter(this.getChildFragmentManager(),types,currentType);
        viewPager.setAdapter(pagerAdapter);
        tablayout.setupWithViewPager(viewPager);
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.e("选项卡切换！" + tab.toString());



                // Skips a tab that is already recorded as selected, so it is not enlarged twice.
                if (tab != selectedTab) {
                    selectedTab = tab;
                    // Shrink the previously selected label back and enlarge the new one
                    if (selectedTabView != null) {
                        selectedTabView.animate().scaleX(1.0f).scaleY(1.0f).start();
                    }

                    LinearLayout tabView = tab.view;
                    // Clipping is turned off so the label, scaled to 1.3x, can draw past the tab's
                    // bounds.
                    tabView.setClipChildren(false);
                    tabView.setClipToPadding(false);
                    // The tab view's child at index 1 is treated as the label to scale.
                    View textView = tab.view.getChildAt(1);
                    textView.animate().scaleX(1.3f).scaleY(1.3f).start();
                    tabPosition = tab.getPosition();
                    selectedTabView = textView;

                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }


        };
        tablayout.addOnTabSelectedListener(onTabSelectedListener);
        // The listener was added after setupWithViewPager created and selected the tabs, so it
        // never saw that selection. Calling it by hand enlarges the first label and sets
        // tabPosition to 0.
        TabLayout.Tab tabAt = tablayout.getTabAt(0);
        if (tabAt!=null) {
            onTabSelectedListener.onTabSelected(tabAt);
        }
    }


    /**
     * Listener state: the label currently enlarged and its tab, so the next selection can shrink
     * it back to 1.0.
     */
    private View selectedTabView;
    private TabLayout.Tab selectedTab;


    /**
     * Receives sticky RefreshEvent posts on the main thread while registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RefreshEvent event) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Offsets the title view below the status bar and uses dark status-bar icons before
        // loading the types.
        ImmersionBar.with(this).titleBar(mTitle).statusBarDarkFont(true).init();
        requestTypes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each time the fragment becomes visible again, the status-bar mode is reapplied from
     * ThemeConfig.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (ThemeConfig.isLightMode()){
                StatusBarUtil.setLightMode(getActivity());
            } else {
                StatusBarUtil.setDarkMode(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposes any pending subscription when paused and clears the field so the next check
        // sees null.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * The search icon opens SeekActivity.
     */
    @OnClick(cn.dorrivio.vod.R.id.iv_screen_seek)
    public void seek() {
        ActivityUtils.startActivity(SeekActivity.class);
    }
}
