/*
 * Backs a view pager with one page per sub-type in the given list. The page count and each tab's
 * title come straight from that list, by position.
 */
package app.main.vod.film.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.main.vod.film.bean.SubType;
import cn.dorrivio.vod.bean.TypeBean;

/** One page per sub-type of a film type, titled with the sub-type's name. */
public class FilmPagerAdapter extends FragmentPagerAdapter {
    private final List<SubType> types;

    public FilmPagerAdapter(FragmentManager fm, List<SubType> types, TypeBean type) {
        // Only the page on screen reaches resumed; the pages beside it stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.types = types;
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must lie inside the list, or get throws.
        return types.get(position).name;
    }
}
