/*
 * Builds lookup arrays that turn PaymentType and PaymentState constants into small case numbers,
 * so a switch can branch on an int taken from an enum's ordinal. Each array is sized from
 * values().length and filled once during class initialisation. Constants not listed keep Java's
 * default of 0.
 */
package com.payu.checkoutpro.utils;

import com.payu.base.models.PaymentState;
import com.payu.base.models.PaymentType;

/**
 * Ordinal lookup tables used by switches over PaymentType and PaymentState.
 */
public final class PaymentSwitchMaps {

    /**
     * This array is created by its field initialiser, which runs before the static block because
     * Java runs static initialisers in source order; the block then fills it.
     */
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType = new int[PaymentType.values().length];
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType$;
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType$$;
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType$$$;
    public static final int[] $SwitchMap$com$payu$base$models$PaymentState;
    public static final int[] $SwitchMap$com$payu$base$models$PaymentState$;

    static {
        // WALLET gets 5 here, 1 in the second and third arrays and 2 in the fourth, so one
        // constant has a different case number in each table. EMI is set only in this first table
        // and reads 0 in the others.
        PaymentType l1Option = PaymentType.L1_OPTION;
        $SwitchMap$com$payu$base$models$PaymentType[l1Option.ordinal()] = 1;
        PaymentType card = PaymentType.CARD;
        $SwitchMap$com$payu$base$models$PaymentType[card.ordinal()] = 2;
        PaymentType upi = PaymentType.UPI;
        $SwitchMap$com$payu$base$models$PaymentType[upi.ordinal()] = 3;
        PaymentType netBanking = PaymentType.NB;
        $SwitchMap$com$payu$base$models$PaymentType[netBanking.ordinal()] = 4;
        PaymentType wallet = PaymentType.WALLET;
        $SwitchMap$com$payu$base$models$PaymentType[wallet.ordinal()] = 5;
        $SwitchMap$com$payu$base$models$PaymentType[PaymentType.EMI.ordinal()] = 6;
        $SwitchMap$com$payu$base$models$PaymentType$ = new int[PaymentType.values().length];
        $SwitchMap$com$payu$base$models$PaymentType$[wallet.ordinal()] = 1;
        $SwitchMap$com$payu$base$models$PaymentType$[netBanking.ordinal()] = 2;
        $SwitchMap$com$payu$base$models$PaymentType$[l1Option.ordinal()] = 3;
        $SwitchMap$com$payu$base$models$PaymentType$[card.ordinal()] = 4;
        $SwitchMap$com$payu$base$models$PaymentType$[upi.ordinal()] = 5;
        $SwitchMap$com$payu$base$models$PaymentType$$ = new int[PaymentType.values().length];
        $SwitchMap$com$payu$base$models$PaymentType$$[wallet.ordinal()] = 1;
        $SwitchMap$com$payu$base$models$PaymentType$$[upi.ordinal()] = 2;
        $SwitchMap$com$payu$base$models$PaymentType$$$ = new int[PaymentType.values().length];
        $SwitchMap$com$payu$base$models$PaymentType$$$[upi.ordinal()] = 1;
        $SwitchMap$com$payu$base$models$PaymentType$$$[wallet.ordinal()] = 2;
        // Each PaymentState table maps only one constant to 1, PHONE in the first and VPA in the
        // second, so every other state reads 0.
        $SwitchMap$com$payu$base$models$PaymentState = new int[PaymentState.values().length];
        $SwitchMap$com$payu$base$models$PaymentState[PaymentState.PHONE.ordinal()] = 1;
        $SwitchMap$com$payu$base$models$PaymentState$ = new int[PaymentState.values().length];
        $SwitchMap$com$payu$base$models$PaymentState$[PaymentState.VPA.ordinal()] = 1;
    }

}
