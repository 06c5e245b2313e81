/*
 * Holds two lookup tables indexed by PaymentType ordinal that both map WALLET to 1 and UPI to 2,
 * and every other type reads 0. Both arrays are sized from PaymentType.values(), so any ordinal
 * indexes in range.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentType;

/**
 * Switch map for wallet and upi payment options
 */
public final class PaymentTypeSwitchMapWalletUpi {
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType = new int[PaymentType.values().length];
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType$;

    static {
        PaymentType type = PaymentType.WALLET;
        $SwitchMap$com$payu$base$models$PaymentType[type.ordinal()] = 1;
        PaymentType type1 = PaymentType.UPI;
        $SwitchMap$com$payu$base$models$PaymentType[type1.ordinal()] = 2;
        $SwitchMap$com$payu$base$models$PaymentType$ = new int[PaymentType.values().length];
        $SwitchMap$com$payu$base$models$PaymentType$[type.ordinal()] = 1;
        $SwitchMap$com$payu$base$models$PaymentType$[type1.ordinal()] = 2;
    }
}
