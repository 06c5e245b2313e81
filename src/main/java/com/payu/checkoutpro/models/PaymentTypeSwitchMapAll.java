/*
 * Holds two lookup tables indexed by PaymentType ordinal. Each numbers the same six types (NB,
 * UPI_INTENT, WALLET, CARD, UPI and EMI) from 1 to 6, but in a different order, and any other type
 * reads 0. For example, CARD reads 4 in the first table and 2 in the second, while EMI reads 6 in
 * both.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentType;

/**
 * Switch maps over all payment types handled by the models
 */
public final class PaymentTypeSwitchMapAll {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType = new int[PaymentType.values().length];
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType$;

    static {
        PaymentType type = PaymentType.NB;
        $SwitchMap$com$payu$base$models$PaymentType[type.ordinal()] = 1;
        PaymentType type1 = PaymentType.UPI_INTENT;
        $SwitchMap$com$payu$base$models$PaymentType[type1.ordinal()] = 2;
        PaymentType type2 = PaymentType.WALLET;
        $SwitchMap$com$payu$base$models$PaymentType[type2.ordinal()] = 3;
        PaymentType type3 = PaymentType.CARD;
        $SwitchMap$com$payu$base$models$PaymentType[type3.ordinal()] = 4;
        PaymentType type4 = PaymentType.UPI;
        $SwitchMap$com$payu$base$models$PaymentType[type4.ordinal()] = 5;
        PaymentType type5 = PaymentType.EMI;
        $SwitchMap$com$payu$base$models$PaymentType[type5.ordinal()] = 6;
        // The second table reuses the local type variables, so each type keeps the same ordinal
        // index and only its number changes: NB 1, CARD 2, UPI 3, UPI_INTENT 4, WALLET 5, EMI 6.
        $SwitchMap$com$payu$base$models$PaymentType$ = new int[PaymentType.values().length];
        $SwitchMap$com$payu$base$models$PaymentType$[type.ordinal()] = 1;
        $SwitchMap$com$payu$base$models$PaymentType$[type3.ordinal()] = 2;
        $SwitchMap$com$payu$base$models$PaymentType$[type4.ordinal()] = 3;
        $SwitchMap$com$payu$base$models$PaymentType$[type1.ordinal()] = 4;
        $SwitchMap$com$payu$base$models$PaymentType$[type2.ordinal()] = 5;
        $SwitchMap$com$payu$base$models$PaymentType$[type5.ordinal()] = 6;
    }
}
