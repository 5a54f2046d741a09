/*
 * Feeds a tab pager from three parallel lists filled by addFragment: the fragments, their titles
 * and optional page ids. Page position indexes the fragments and titles directly, so both lists
 * must grow in step.
 */
package com.codemybrainsout.travelguide.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Grows only through the three-argument addFragment, so its indices match the fragments only
     * if every page was added with an id.
     */
    private final List<Integer> pageIds = new ArrayList<>();
    Context context;

    public TabPagerAdapter(FragmentManager fm,Context context) {
        super(fm);
        this.context=context;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Appends without notifying; a pager that is already bound sees the new page only after
     * notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String title,int id) {
        fragments.add(fragment);
        titles.add(title);
        pageIds.add(id);
    }
    /**
     * Adds no page id, so later entries in pageIds no longer line up with fragment positions.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Relies on titles having an entry for every fragment position, which holds because both
        // addFragment overloads add one title per fragment.
        return titles.get(position);
    }
}
