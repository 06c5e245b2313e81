/*
 * Supplies a fixed list of EMI payment codes through one stateless accessor. The class keeps no
 * fields besides its shared instance, so every call gives the same contents and needs no setup or
 * call order.
 */
package com.payu.checkoutpro.utils;

public final class EmiBankCodes {

    /**
     * Shared instance for callers. The class also has an implicit public constructor, but it holds
     * no state, so any instance returns identical codes.
     */
    public static final EmiBankCodes INSTANCE = new EmiBankCodes();

    public final String[] getSupportedEmiCodes() {
        // A fresh array is built on each call, so a caller that edits or sorts its copy does not
        // change what later callers get. The entries are not sorted, so a binary search over the
        // raw array would miss codes; a membership check needs a linear scan or a set.
        // String.equals against these entries is case-sensitive and exact, so "EMI" alone and
        // "EMI12" are separate codes.
        return new String[]{
                "EMAMEX12",
                "EMIAMEX3",
                "EMIAMEX6",
                "EMIAMEX9",
                "EMIA12",
                "EMIA18",
                "EMIA24",
                "EMIA3",
                "EMIA6",
                "EMIA9",
                "BOBCC03",
                "BOBCC06",
                "BOBCC09",
                "BOBCC12",
                "BOBCC18",
                "BOBCC24",
                "EMI012",
                "EMI018",
                "EMI024",
                "EMI03",
                "EMI06",
                "EMI09",
                "EMI",
                "EMI12",
                "EMI18",
                "EMI24",
                "EMI36",
                "EMI6",
                "EMI9",
                "EMIHS03",
                "EMIHS06",
                "EMIHS09",
                "EMIHS12",
                "EMIHS18",
                "EMIHS24",
                "EMIIC12",
                "EMIIC18",
                "EMIIC24",
                "EMIIC3",
                "EMIIC6",
                "EMIIC9",
                "EMIIND12",
                "EMIIND18",
                "EMIIND24",
                "EMIIND3",
                "EMIIND36",
                "EMIIND6",
                "EMIIND9",
                "EMIK12",
                "EMIK18",
                "EMIK24",
                "EMIK3",
                "EMIK6",
                "EMIK9",
                "EMIRBL12",
                "EMIRBL18",
                "EMIRBL24",
                "EMIRBL3",
                "EMIRBL6",
                "EMIRBL9",
                "SBI03",
                "SBI06",
                "SBI09",
                "SBI12",
                "EMISCB12",
                "EMISCB18",
                "EMISCB24",
                "EMISCB3",
                "EMISCB6",
                "EMISCB9",
                "EMIY03",
                "EMIY06",
                "EMIY09",
                "EMIY12",
                "EMIY18",
                "EMIY24"
        };
    }
}
