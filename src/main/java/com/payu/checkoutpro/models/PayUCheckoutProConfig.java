package com.payu.checkoutpro.models;

import com.payu.base.models.BaseConfig;

/**
 * The configuration for checkout pro
 */
public final class PayUCheckoutProConfig extends BaseConfig {

    /**
     * Defaults apply unless a setter is called. The fields are public, so they can also be changed
     * directly.
     */
    public boolean autoSelectOtp = false;
    public boolean shouldShowCbToolbar = true;
    public boolean merchantSmsPermission = true;
    /**
     * Defaults to 10000. The setter stores any int without a range check, including zero or
     * negative values.
     */
    public int merchantResponseTimeout = 10000;
    /**
     * Defaults to 0 and is stored as given, with no bounds check.
     */
    public int surePayCount = 0;
    public boolean autoApprove = false;
    /**
     * Defaults to true, like the toolbar and SMS permission flags.
     */
    public boolean showExitConfirmationOnPaymentScreen = true;

    /**
     * Is auto select otp boolean.
     *
     * @return the boolean
     */
    public final boolean getAutoSelectOtp() {
        return autoSelectOtp;
    }

    /**
     * Sets auto select otp.
     *
     * @param autoSelectOtp the auto select otp
     */
    public final void setAutoSelectOtp(boolean autoSelectOtp) {
        this.autoSelectOtp = autoSelectOtp;
    }

    /**
     * Gets show cb toolbar.
     *
     * @return the show cb toolbar
     */
    public final boolean getShowCbToolbar() {
        return shouldShowCbToolbar;
    }

    /**
     * Sets show cb toolbar.
     *
     * @param shouldShowAppToolBar the should show app tool bar
     */
    public final void setShowCbToolbar(boolean shouldShowAppToolBar) {
        // The parameter name differs from the field, but the value is stored in
        // shouldShowCbToolbar.
        this.shouldShowCbToolbar = shouldShowAppToolBar;
    }

    /**
     * Gets merchant sms permission.
     *
     * @return the merchant sms permission
     */
    public final boolean getMerchantSmsPermission() {
        return merchantSmsPermission;
    }

    /**
     * Sets merchant sms permission.
     *
     * @param merchantSmsPermission the merchant sms permission
     */
    public final void setMerchantSmsPermission(boolean merchantSmsPermission) {
        this.merchantSmsPermission = merchantSmsPermission;
    }

    /**
     * Gets merchant response timeout.
     *
     * @return the merchant response timeout
     */
    public final int getMerchantResponseTimeout() {
        return merchantResponseTimeout;
    }

    /**
     * Sets merchant response timeout.
     *
     * @param merchantResponseTimeout the merchant response timeout
     */
    public final void setMerchantResponseTimeout(int merchantResponseTimeout) {
        this.merchantResponseTimeout = merchantResponseTimeout;
    }

    /**
     * Gets sure pay count.
     *
     * @return the sure pay count
     */
    public final int getSurePayCount() {
        return surePayCount;
    }

    /**
     * Sets sure pay count.
     *
     * @param surePayCount the sure pay count
     */
    public final void setSurePayCount(int surePayCount) {
        this.surePayCount = surePayCount;
    }

    /**
     * Gets auto approve.
     *
     * @return the auto approve
     */
    public final boolean getAutoApprove() {
        return autoApprove;
    }

    /**
     * Sets auto approve.
     *
     * @param autoApprove the auto approve
     */
    public final void setAutoApprove(boolean autoApprove) {
        this.autoApprove = autoApprove;
    }

    /**
     * Gets show exit confirmation on payment screen.
     *
     * @return the show exit confirmation on payment screen
     */
    public final boolean getShowExitConfirmationOnPaymentScreen() {
        return showExitConfirmationOnPaymentScreen;
    }

    /**
     * Sets show exit confirmation on payment screen.
     *
     * @param showExitConfirmationOnPaymentScreen the show exit confirmation on payment screen
     */
    public final void setShowExitConfirmationOnPaymentScreen(boolean showExitConfirmationOnPaymentScreen) {
        this.showExitConfirmationOnPaymentScreen = showExitConfirmationOnPaymentScreen;
    }
}
