/*
 * Serves the caller's fragment list to a ViewPager: position indexes the list and the count is its
 * size. FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
 * for pages not yet made.
 */
package selledex.longxiaoone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** The news home's pages: one fragment per page, in the list's order. */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
