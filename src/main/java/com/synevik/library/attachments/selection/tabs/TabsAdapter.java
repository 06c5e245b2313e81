/*
 * Pager adapter that serves fragments and tab titles from two parallel lists. addFragment appends
 * to both lists, so position i pairs fragment i with title i. The page count equals the number of
 * fragments added. A position past the end throws IndexOutOfBoundsException.
 */
package com.synevik.library.attachments.selection.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TabsAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    public TabsAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    public final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
