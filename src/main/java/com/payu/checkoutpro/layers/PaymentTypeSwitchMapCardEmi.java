/*
 * Holds two lookup tables indexed by PaymentType ordinal. The first gives 1 for CARD, the second
 * gives 1 for UPI_INTENT and 2 for EMI, and every other type reads 0.
 */
package com.payu.checkoutpro.layers;

import com.payu.base.models.PaymentType;

/**
 * Switch maps over payment types (card; upi intent and emi)
 */
public final class PaymentTypeSwitchMapCardEmi {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType = new int[PaymentType.values().length];
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType$;

    static {
        $SwitchMap$com$payu$base$models$PaymentType[PaymentType.CARD.ordinal()] = 1;
        // Sized from PaymentType.values(), so any ordinal indexes in range.
        $SwitchMap$com$payu$base$models$PaymentType$ = new int[PaymentType.values().length];
        $SwitchMap$com$payu$base$models$PaymentType$[PaymentType.UPI_INTENT.ordinal()] = 1;
        $SwitchMap$com$payu$base$models$PaymentType$[PaymentType.EMI.ordinal()] = 2;
    }
}
