/*
 * Robolectric tests that run the film library screen inside a real MainActivity. Each test
 * launches the activity and idles the main looper so posted work finishes. It then takes the first
 * fragment as the FilmLibraryFragment and reads its tab labels, empty view and pager. Stored types
 * are kept in SPUtils under TypeStore.KEY, and the built-in types depend on the activity's assets.
 * tidy clears the stored types and resets night mode after each test, so the next test starts with
 * built-in types in light mode. NoDataMain swaps the asset manager to make the built-in types
 * unreadable until its flag is cleared.
 */
package cn.dorrivio.vod.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;

import app.main.vod.util.TypeStore;
import cn.dorrivio.vod.R;
import cn.dorrivio.vod.ui.seek.SeekActivity;

import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilmLibraryFragmentTest {
    /**
     * Expected tab titles, in order, when no stored types apply; the tests compare whole lists, so
     * both order and count matter.
     */
    private static final List<String> BUILT_IN = Arrays.asList("动作片", "喜剧片", "爱情片", "科幻片", "恐怖片");

    /** The launcher whose assets lack the built-in types file until it is put back. */
    public static class NoDataMain extends MainActivity {
        /**
         * Read on every getAssets call, so a test can clear it on a running activity and the next
         * retry sees the app's own assets.
         */
        boolean unreadable = true;

        @Override
        public AssetManager getAssets() {
            // The system resources' assets replace the app's, which the tests show leads to the
            // no-data state.
            return unreadable ? Resources.getSystem().getAssets() : super.getAssets();
        }
    }

    private static FilmLibraryFragment start(Class<? extends MainActivity> launcher) {
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // before the lookup below.
        MainActivity activity = Robolectric.buildActivity(launcher).setup().get();
        idle();
        // Assumes the library fragment is the first fragment the activity's manager holds; if
        // another fragment came first, the cast fails.
        return (FilmLibraryFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next second of virtual time, so delayed UI
        // work such as tab building finishes before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View label(FilmLibraryFragment f, int i) {
        // Child 1 of the tab's view is read as the text label; the text and scale checks depend on
        // that child order.
        return f.tablayout.getTabAt(i).view.getChildAt(1);
    }

    private static List<String> titles(FilmLibraryFragment f) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < f.tablayout.getTabCount(); i++) titles.add(((TextView) label(f, i)).getText().toString());
        return titles;
    }

    @After
    public void tidy() {
        // Preferences and the default night mode are process-wide, so without this reset one
        // test's stored types or dark mode would leak into the next.
        SPUtils.getInstance().clear();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void builtInSubTypesBecomeTabsAndTheSelectedLabelGrows() {
        FilmLibraryFragment f = start(MainActivity.class);
        assertEquals(BUILT_IN, titles(f));
        assertEquals(View.GONE, f.emptyView.getVisibility());
        // The selected label is scaled to 1.3; the 0.01 delta absorbs float rounding.
        assertEquals(1.3f, label(f, 0).getScaleX(), 0.01f);
        ((View) label(f, 2).getParent()).performClick();
        idle();
        // tabPosition is static, so it holds the latest selection whichever fragment instance made
        // it.
        assertEquals(2, FilmLibraryFragment.tabPosition);
        assertEquals(2, f.viewPager.getCurrentItem());
        assertEquals(1.3f, label(f, 2).getScaleY(), 0.01f);
        assertEquals(1f, label(f, 0).getScaleY(), 0.01f);
        // A direct pager change with no tab click must update tabPosition at once, since no idle
        // follows.
        f.viewPager.setCurrentItem(4);
        assertEquals(4, FilmLibraryFragment.tabPosition);
    }

    @Test
    public void storedTypesComeFirstAndAFirstTypeWithoutSubTypesFallsBack() {
        // The first stored entry has a type_extend.types array with one title, so that title
        // becomes the only tab.
        SPUtils.getInstance().put(TypeStore.KEY, "[{\"type_extend\":{\"types\":[{\"id\":1,\"title\":\"Stored\"}]}}]");
        assertEquals(Arrays.asList("Stored"), titles(start(MainActivity.class)));
        // The first stored entry has no sub-types, so the built-in list is used.
        SPUtils.getInstance().put(TypeStore.KEY, "[{\"type_name\":\"no sub-types\"}]");
        assertEquals(BUILT_IN, titles(start(MainActivity.class)));
        // The stored entry without sub-types is still present, but unreadable assets now give the
        // no-data text, so the fallback reads the assets.
        FilmLibraryFragment f = start(NoDataMain.class);
        assertEquals(f.getString(R.string.no_data), f.emptyView.text.getText().toString());
    }

    @Test
    public void withoutTypesTheEmptyViewShowsNoDataAndATapRetries() {
        FilmLibraryFragment f = start(NoDataMain.class);
        assertEquals(View.VISIBLE, f.emptyView.getVisibility());
        assertEquals(f.getString(R.string.no_data), f.emptyView.text.getText().toString());
        f.emptyView.performClick();
        // A retry while the assets are still unreadable keeps the empty view's text visible.
        assertEquals(View.VISIBLE, f.emptyView.text.getVisibility());
        ((NoDataMain) f.requireActivity()).unreadable = false;
        f.emptyView.performClick();
        idle();
        assertEquals(View.GONE, f.emptyView.getVisibility());
        assertEquals(BUILT_IN, titles(f));
    }

    @Test
    public void theSearchButtonOpensSeekActivity() {
        start(MainActivity.class).requireView().findViewById(R.id.iv_screen_seek).performClick();
        // The application's shadow records the started intent instead of launching, so its target
        // class can be checked.
        assertEquals(SeekActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStatusBarFollowsDarkModeWhenShownAgain() {
        FilmLibraryFragment f = start(MainActivity.class);
        View decor = f.requireActivity().getWindow().getDecorView();
        FragmentManager fm = f.getParentFragmentManager();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        // Hiding and then showing the fragment fires its visibility change, where the status bar
        // is set from the current night mode.
        fm.beginTransaction().hide(f).commitNow();
        fm.beginTransaction().show(f).commitNow();
        // In dark mode the light-status-bar bit must be clear.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        fm.beginTransaction().hide(f).commitNow();
        fm.beginTransaction().show(f).commitNow();
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void theLibraryShownAgainRebuildsItsTabs() {
        FilmLibraryFragment f = start(MainActivity.class);
        // Detaching and reattaching recreates the fragment's view, so the tabs must be built
        // again.
        f.getParentFragmentManager().beginTransaction().detach(f).commitNow();
        f.getParentFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(BUILT_IN, titles(f));
    }
}
