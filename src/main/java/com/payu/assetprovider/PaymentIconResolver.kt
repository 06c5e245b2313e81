/*
 * Maps a payment code string to an Android drawable resource id for its icon, with a
 * caller-supplied fallback. The object holds one stateless function that keeps nothing between
 * calls. That function compares the code against the lowercased names of PaymentTypes constants,
 * plus two literal strings, in a fixed chain of conditions. It returns the drawable of the first
 * condition that holds. A code that matches nothing, including null, yields the fallback resource
 * unchanged.
 */
package com.payu.assetprovider

import com.payu.assetprovider.PaymentTypes.*

object PaymentIconResolver {

    // Matching is exact and case-sensitive. Each constant name is lowercased before comparison,
    // but code is not, so callers must pass lowercase codes. For example, "hdfc" equals
    // HDFC.name.lowercase() and yields ic_hdfc_bank, while "HDFC" matches no branch and returns
    // iconRes. A null code never equals any of these non-null strings, so it also falls through to
    // iconRes.
    fun resolveIcon(code: String?, iconRes: Int): Int {
        // A when with no subject tests its branches from top to bottom and returns the value of
        // the first true condition. Each condition calls lowercase() again, so an unmatched code
        // costs one string comparison for every listed code before it reaches the fallback.
        return when {

            // Kotlin's String.lowercase() uses the invariant locale, so the expected keys stay the
            // same whatever language the device is set to.
            code == ALLB.name.lowercase() -> R.drawable.ic_allahabadbank

            code == ADBB.name.lowercase() -> R.drawable.ic_andhrabank

            // Many different codes lead to one drawable, as ABNBTPV and ADBB both give
            // ic_andhrabank. Some entries join such codes with || in one branch, while others
            // repeat the drawable in a separate branch, and both forms return the same result.
            code == ABNBTPV.name.lowercase() -> R.drawable.ic_andhrabank

            code == ABIRLA.name.lowercase() -> R.drawable.ic_aditya_birla_payments

            // Either code is enough to take this branch. The same drawable is also returned by the
            // AXIB and AXNBTPV branches below, so all four codes give ic_axisbank.
            code == AXISCNB.name.lowercase() || code == AXIS.name.lowercase() -> {
                R.drawable.ic_axisbank
            }

            code == AXIB.name.lowercase() -> R.drawable.ic_axisbank

            code == AXNBTPV.name.lowercase() -> R.drawable.ic_axisbank

            code == AIRNB.name.lowercase() -> R.drawable.ic_airtel

            code == BBRB.name.lowercase() || code == BOB.name.lowercase() -> {
                R.drawable.ic_bank_of_baroda
            }

            code == BBCB.name.lowercase() -> R.drawable.ic_bank_of_baroda

            code == BBKB.name.lowercase() -> R.drawable.ic_bankofbahrainkuwait

            code == BHNB.name.lowercase() -> R.drawable.the_bharat_co_op_bank_ltd

            code == BMNN.name.lowercase() -> R.drawable.ic_payzapp

            code == BOIB.name.lowercase() -> R.drawable.ic_bank_of_india

            code == BOMB.name.lowercase() -> R.drawable.ic_bank_of_maharastra

            code == CABB.name.lowercase() -> R.drawable.ic_canara_bank

            code == CBNBTPV.name.lowercase() -> R.drawable.ic_canara_bank

            code == CBIB.name.lowercase() -> R.drawable.ic_central_bank_of_india

            code == CITNB.name.lowercase() -> R.drawable.ic_citi

            code == CITIRDR.name.lowercase() || code == CITI.name.lowercase() -> {
                R.drawable.ic_citi
            }

            // Three codes are joined here, and any one of them matching is enough to return
            // ic_corporation_bank.
            code == CORP.name.lowercase() || code == CRBP.name.lowercase() || code == CRPB.name.lowercase() -> {
                R.drawable.ic_corporation_bank
            }

            code == CSBN.name.lowercase() || code == CSBNBTPV.name.lowercase() -> {
                R.drawable.ic_catholic_syrianbank
            }

            code == CSMSNB.name.lowercase() -> R.drawable.ic_cosmos_bank

            code == CUBB.name.lowercase() -> R.drawable.ic_city_union_bank

            code == DBSB.name.lowercase() -> R.drawable.ic_dbs_bank

            code == DCBB.name.lowercase() || code == DCBCORP.name.lowercase() -> R.drawable.ic_dcb

            code == DENN.name.lowercase() -> R.drawable.ic_dena_bank

            code == DLSB.name.lowercase() || code == DLSBCORP.name.lowercase() || code == DLSNBTPV.name.lowercase() -> {
                R.drawable.ic_dhanlaxmi_bank
            }

            code == DSHB.name.lowercase() -> R.drawable.ic_deutsche_bank

            code == FEDB.name.lowercase() -> R.drawable.ic_federal_bank

            // The condition continues onto the next line. The leading || keeps the whole
            // expression as the branch condition before the arrow.
            code == HDFB.name.lowercase() || code == HDFCCONB.name.lowercase() || code == HDFC.name.lowercase()
                    || code == HDFNBTPV.name.lowercase() -> R.drawable.ic_hdfc_bank

            code == ICIB.name.lowercase() || code == ICICB.name.lowercase() || code == ICICICNB.name.lowercase()
                    || code == ICICI.name.lowercase() || code == ICINBTPV.name.lowercase() -> {
                R.drawable.ic_icici_bank
            }

            code == IDBB.name.lowercase() || code == IDBC.name.lowercase() -> R.drawable.ic_idbi

            code == IDFCNB.name.lowercase() || code == IDFNBTPV.name.lowercase() -> {
                R.drawable.ic_idfc_bank
            }

            code == INDB.name.lowercase() -> R.drawable.ic_indian_bank

            code == INGB.name.lowercase() -> R.drawable.ic_ing_vysya_bank

            code == INIB.name.lowercase() || code == INDUS.name.lowercase() -> {
                R.drawable.ic_indus_ind_bank
            }

            code == INOB.name.lowercase() || code == IOB.name.lowercase()
                    || code == IOBNBTPV.name.lowercase() -> {
                R.drawable.ic_indian_overseas_bank
            }

            code == JAKB.name.lowercase() -> R.drawable.ic_j_k_bank

            code == JSBNB.name.lowercase() -> R.drawable.janata_sahakari_bank_pune

            code == KRKB.name.lowercase() -> R.drawable.ic_karnataka_bank

            code == KRVB.name.lowercase() || code == KRVBC.name.lowercase() || code == KVBNBTPV.name.lowercase() -> {
                R.drawable.ic_karur_vysya_bank
            }

            code == LVBD.name.lowercase() || code == LVRB.name.lowercase()
                    || code == LVBNBTPV.name.lowercase() || code == LVCB.name.lowercase() -> {
                R.drawable.ic_laxmi_vilas_bank
            }

            code == OBCB.name.lowercase() || code == OBCNBTPV.name.lowercase() -> {
                R.drawable.ic_oriental_bank_of_commerce
            }

            code == PMNB.name.lowercase() -> R.drawable.punjab_maharashtra_co_operative_bank_limited

            code == PNBB.name.lowercase() || code == PNBNBTPV.name.lowercase()
                    || code == CPNB.name.lowercase() -> {
                R.drawable.ic_punjab_national_bank
            }

            code == PSBNB.name.lowercase() -> R.drawable.ic_punjab_sind_bank

            code == RBL.name.lowercase() || code == RTN.name.lowercase() -> R.drawable.ic_rbl

            code == RYBS.name.lowercase() || code == SBI.name.lowercase() -> R.drawable.ic_royal_bank_of_scotland

            // Eight codes share this single drawable. To map another code to an existing icon, add
            // one more || comparison to that icon's condition rather than a new branch.
            code == SBBJB.name.lowercase()
                    || code == SBHB.name.lowercase() || code == SBIB.name.lowercase()
                    || code == SBINBTPV.name.lowercase() || code == SBMB.name.lowercase()
                    || code == SBNCORP.name.lowercase() || code == SBPB.name.lowercase()
                    || code == SBTB.name.lowercase() -> R.drawable.ic_state_bank_of_india_corporate

            code == SCBNB.name.lowercase() || code == SCB.name.lowercase() -> {
                R.drawable.ic_standard_chartered_bank
            }

            code == SDCB.name.lowercase() -> R.drawable.ic_standard_chartered_bank

            code == SOIB.name.lowercase() -> R.drawable.ic_south_india_bank

            code == SRSWT.name.lowercase() -> R.drawable.ic_saraswat_bank

            code == SVCB.name.lowercase() || code == SVCNB.name.lowercase() -> {
                R.drawable.ic_shamrao_vithal
            }

            code == SYDB.name.lowercase() -> R.drawable.syndicate_bank

            code == SYNDB.name.lowercase() -> R.drawable.syndicate_bank

            code == TBON.name.lowercase() -> R.drawable.the_nainital_bank

            code == TMBB.name.lowercase() -> R.drawable.ic_tamilnad_mercantile_bank

            code == UBIB.name.lowercase() || code == UBIBC.name.lowercase() -> {
                R.drawable.ic_union_bankof_india
            }

            code == UCOB.name.lowercase() -> R.drawable.ic_uco_bank

            code == UNIB.name.lowercase() -> R.drawable.ic_united_bank_of_india

            code == VJYB.name.lowercase() -> R.drawable.ic_vijaya_bank

            code == YESB.name.lowercase() || code == YES.name.lowercase() -> {
                R.drawable.ic_yes_bank
            }

            code == YESNBTPV.name.lowercase() -> R.drawable.ic_yes_bank

            code == HSBC.name.lowercase() -> R.drawable.ic_hsbc

            // AMON returns ic_airtel, the same drawable as AIRNB earlier in the chain, so one icon
            // serves two codes placed far apart in the list.
            code == AMON.name.lowercase() -> R.drawable.ic_airtel

            code == AMZPAY.name.lowercase() -> R.drawable.ic_amazon

            code == BKASH.name.lowercase() -> R.drawable.ic_bkash

            code == CPMC.name.lowercase() -> R.drawable.ic_citi

            code == DONE.name.lowercase() -> R.drawable.ic_done_card

            code == FREC.name.lowercase() -> R.drawable.ic_freecharge

            code == ICASH.name.lowercase() || code == IDM.name.lowercase() -> {
                R.drawable.ic_icash
            }

            code == ITZC.name.lowercase() -> R.drawable.ic_itzcash

            code == JIOM.name.lowercase() -> R.drawable.ic_jio_money

            code == OLAM.name.lowercase() -> R.drawable.ic_ola_money

            code == OXICASH.name.lowercase() -> R.drawable.ic_oxigen

            code == PAYCASH.name.lowercase() -> R.drawable.ic_paycash

            code == PAYTM.name.lowercase() -> R.drawable.ic_paytm

            code == PAYZ.name.lowercase() || code == ZIPCASH.name.lowercase() -> {
                R.drawable.ic_payzapp
            }

            code == PHONEPE.name.lowercase() || code == PPINAPP.name.lowercase()
                    || code == PPINTENT.name.lowercase() || code == PPSDKLES.name.lowercase() -> {
                R.drawable.ic_phonepe
            }

            // "google_pay" is compared as a literal string rather than through a PaymentTypes
            // constant. It matches only that exact lowercase spelling, alongside the lowercased
            // TEZ name.
            code == TEZ.name.lowercase() || code == "google_pay" -> R.drawable.ic_google_pay

            code == YESW.name.lowercase() -> R.drawable.ic_yespay

            // "162b" is another literal compared directly, so renaming or removing enum constants
            // never affects it. It shares ic_kotak with the KOTAK constant.
            code == "162b" || code == KOTAK.name.lowercase() -> R.drawable.ic_kotak

            // From this branch onward the constants map to drawables with the payu_ prefix instead
            // of the ic_ prefix used above.
            code == VISA.name.lowercase() -> R.drawable.payu_visa

            code == DISCOVER.name.lowercase() -> R.drawable.payu_discover

            code == MASTER_CARD.name.lowercase() -> R.drawable.payu_master_card

            // Underscores in constant names stay in the lowercased key, so a caller must send
            // "sbi_maestro" or "maestro" to get payu_maestro.
            code == MAESTRO.name.lowercase() || code == SBI_MAESTRO.name.lowercase() -> {
                R.drawable.payu_maestro
            }

            code == JCB.name.lowercase() -> R.drawable.payu_jcb

            code == RUPAY.name.lowercase() -> R.drawable.payu_rupay

            code == AMEX.name.lowercase() -> R.drawable.payu_amex

            // This is the last explicit branch. Any code not matched here or earlier returns
            // iconRes unchanged, so a new code needs its branch placed before the else.
            code == DINERS_CLUB.name.lowercase() -> R.drawable.payu_dinersclub

            else -> iconRes
        }
    }

}
