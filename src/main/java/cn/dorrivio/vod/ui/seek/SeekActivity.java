package cn.dorrivio.vod.ui.seek;

import android.app.Activity;

/** The search screen. */
public class SeekActivity extends Activity {
}
