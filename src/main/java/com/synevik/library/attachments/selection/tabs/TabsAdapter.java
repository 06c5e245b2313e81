package com.synevik.library.attachments.selection.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.r;

import java.util.ArrayList;

public final class TabsAdapter extends r {
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    /**
     * fragments and titles stay index-aligned; addFragment is their only writer.
     */
    public TabsAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Override
    public final Fragment t(int position) {
        return fragments.get(position);
    }

    @Override
    public final int d() {
        return fragments.size();
    }

    /**
     * Both lists grow together so a position maps to the matching title.
     */
    public final void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public final CharSequence f(int position) {
        return titles.get(position);
    }
}
