package cn.dorrivio.vod.ui.home;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The app's start: shows the film library. */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FilmLibraryFragment.newInstance()).commit();
        }
    }
}
