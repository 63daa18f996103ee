// Stand-in for Material's TabLayout as this app calls it (the served Material lacks these renamed
// members): a row of tabs titled by a ViewPager's pages, kept in step with the pager both ways.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<dJ1F1WcH_2> listeners = new ArrayList<>();
    private Tab selected;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (tabs.get(position) != selected) select(tabs.get(position));
        }
    };

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes one tab per page of the pager, titled by the page title, and selects the current one. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (pager != null) pager.removeOnPageChangeListener(pageListener);
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        removeAllViews();
        tabs.clear();
        selected = null;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            Tab tab = new Tab(i, pager.getAdapter().getPageTitle(i));
            tabs.add(tab);
            addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (!tabs.isEmpty()) select(tabs.get(pager.getCurrentItem()));
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    /** Adds a tab selection listener. */
    public void jllJ0q(dJ1F1WcH_2 listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        for (dJ1F1WcH_2 l : new ArrayList<>(listeners)) {
            if (old == tab) {
                l.uLwDetsIs(tab);
                continue;
            }
            if (old != null) l.nTbPs(old);
            l.xsoezJ00K(tab);
        }
        if (pager.getCurrentItem() != tab.position) pager.setCurrentItem(tab.position);
    }

    public class Tab {
        /** The tab's view: child 0 an icon, child 1 the label. */
        public final LinearLayout view;
        private final int position;

        Tab(int position, CharSequence title) {
            this.position = position;
            view = new LinearLayout(getContext());
            view.addView(new ImageView(getContext()));
            TextView label = new TextView(getContext());
            label.setText(title);
            view.addView(label);
            view.setOnClickListener(v -> select(this));
        }

        /** The tab's position. */
        public int xFNwj() {
            return position;
        }
    }

    /** A tab selection listener. */
    public interface dJ1F1WcH_2 {
        /** The tab was selected. */
        void xsoezJ00K(Tab tab);

        /** The tab was unselected. */
        void nTbPs(Tab tab);

        /** The selected tab was selected again. */
        void uLwDetsIs(Tab tab);
    }
}
