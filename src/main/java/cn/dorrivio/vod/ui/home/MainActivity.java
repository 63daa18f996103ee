package cn.dorrivio.vod.ui.home;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;

/** The app's start: shows the film library. */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // utilcodex's helpers (SPUtils, ActivityUtils) need the app and its activities from the start.
        Utils.init(getApplication());
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FilmLibraryFragment.newInstance()).commit();
        }
    }
}
