package com.payu.ui.model.utils

import com.payu.base.models.CardScheme
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentType

/**
 * Card number grouping, CVV lengths and lookups in option lists.
 */
object CardLengthRules {

    val instance: CardLengthRules get() = this

    /** Groups the digits 4-6-5 for Amex and in fours for the rest, e.g. "4111 11XX XXXX 1111". */
    fun formatCardNumber(cardNumber: String?, scheme: CardScheme?): String {
        val number = cardNumber?.replace(" ", "") ?: return ""
        val groups = if (scheme == CardScheme.AMEX) intArrayOf(4, 6, 5) else IntArray((number.length + 3) / 4) { 4 }
        val out = StringBuilder()
        var start = 0
        for (size in groups) {
            if (start >= number.length) break
            if (out.isNotEmpty()) out.append(' ')
            out.append(number, start, minOf(start + size, number.length))
            start += size
        }
        if (start < number.length) out.append(' ').append(number.substring(start))
        return out.toString()
    }

    /** Amex has a 4 digit security code, the others 3; an unknown scheme takes either. */
    fun isValidCvvLength(scheme: CardScheme?, length: Int): Boolean = when (scheme) {
        null -> length == 3 || length == 4
        CardScheme.AMEX -> length == 4
        else -> length == 3
    }

    fun containsType(options: ArrayList<PaymentOption>, type: PaymentType): Boolean =
        options.any { it.paymentType == type }

    fun hasPaymentType(options: ArrayList<PaymentOption>, type: PaymentType): Boolean = containsType(options, type)

    /** The UPI apps listed under the UPI intent option, if there is one. */
    fun upiIntentOptions(options: ArrayList<PaymentOption>): ArrayList<PaymentOption>? =
        options.lastOrNull { it.paymentType == PaymentType.UPI_INTENT }?.optionList
}
