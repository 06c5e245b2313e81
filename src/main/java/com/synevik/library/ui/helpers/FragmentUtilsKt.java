/*
 * Looks up fragments by tag and pushes fragment transactions onto the back stack under that same
 * tag. The screen string is used both as the fragment tag and as the back stack entry name, so
 * findFragment can later locate what swapFragment or replaceFragment added.
 */
package com.synevik.library.ui.helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.synevik.library.R;

public final class FragmentUtilsKt {
    private FragmentUtilsKt() {}

    public static final <T> T findFragment(FragmentManager fm, String screen) {
        Object cast = fm.findFragmentByTag(screen);
        // The instanceof check passes for any non-null value, so a missing tag returns null. The
        // cast to T is unchecked, so a fragment of the wrong type fails only where the caller uses
        // the result.
        if (!(cast instanceof Object)) {
            cast = null;
        }
        return (T) cast;
    }

    public static final void swapFragment(FragmentManager fm, int container, Fragment fragment, String screen, int enterAnim, int nextAnim) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(enterAnim, nextAnim, enterAnim, nextAnim);
        // add stacks the new fragment over the existing ones instead of removing them. Pop reuses
        // enterAnim for pop-enter and nextAnim for pop-exit. commit runs asynchronously and throws
        // IllegalStateException after the state has been saved.
        transaction.addToBackStack(screen).add(container, fragment, screen).commit();
    }

    public static void replaceFragment(FragmentManager fm, int container, Fragment fragment, String screen, int enterAnim, int nextAnim, int mask, Object marker) {
        // Bit 8 of mask selects the enter-from-right animation in place of enterAnim, and bit 16
        // selects exit-to-right in place of nextAnim. For example, mask 24 replaces both.
        int nextAnimation = (mask & 8) != 0 ? R.anim.anim_hc_enter_from_right : enterAnim;
        replaceFragment(fm, container, fragment, screen, nextAnimation, (mask & 16) != 0 ? R.anim.anim_hc_exit_to_right : nextAnim);
    }

    public static final void replaceFragment(FragmentManager fm, int container, Fragment fragment, String screen, int enterAnim, int nextAnim) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(enterAnim, nextAnim, enterAnim, nextAnim);
        // replace removes the fragments in the container before adding this one; popping the entry
        // named screen restores them.
        transaction.addToBackStack(screen).replace(container, fragment, screen).commit();
    }
}
