/*
 * Lookup tables that map each LoadingState.Status ordinal to a small case number: RUNNING to 1,
 * SUCCESS to 2 and FAILED to 3. Both arrays are filled with identical values in the static block.
 */
package com.synevik.library.chats.list;

import com.synevik.library.repository.models.LoadingState;

/**
 * Ordinal lookup tables used when switching over {@link LoadingState.Status}.
 */
public final class LoadingStateSwitchMap {
    /**
     * Indexed by Status.ordinal(). Each array is sized to the enum's value count, so any Status
     * constant not set below maps to 0.
     */
    public static final int[] $SwitchMap$com$synevik$library$repository$models$LoadingState$Status = new int[LoadingState.Status.values().length];
    public static final int[] $SwitchMap$com$synevik$library$repository$models$LoadingState$Status$;

    static {
        LoadingState.Status running = LoadingState.Status.RUNNING;
        $SwitchMap$com$synevik$library$repository$models$LoadingState$Status[running.ordinal()] = 1;
        LoadingState.Status success = LoadingState.Status.SUCCESS;
        $SwitchMap$com$synevik$library$repository$models$LoadingState$Status[success.ordinal()] = 2;
        LoadingState.Status failed = LoadingState.Status.FAILED;
        $SwitchMap$com$synevik$library$repository$models$LoadingState$Status[failed.ordinal()] = 3;
        // The second table is created only after the first is filled, and it reuses the same three
        // constants.
        $SwitchMap$com$synevik$library$repository$models$LoadingState$Status$ = new int[LoadingState.Status.values().length];
        $SwitchMap$com$synevik$library$repository$models$LoadingState$Status$[running.ordinal()] = 1;
        $SwitchMap$com$synevik$library$repository$models$LoadingState$Status$[success.ordinal()] = 2;
        $SwitchMap$com$synevik$library$repository$models$LoadingState$Status$[failed.ordinal()] = 3;
    }
}
