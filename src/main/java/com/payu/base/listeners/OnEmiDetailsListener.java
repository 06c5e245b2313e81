/*
 * Three callbacks for an EMI fetch: a progress flag, an ErrorResponse on failure, and the list of
 * options on success.
 */
package com.payu.base.listeners;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentOption;
import java.util.ArrayList;

/**
 * Gets the EMI options with their plans.
 */
public interface OnEmiDetailsListener {

  void showProgressDialog(boolean isProgressShowing);

  void onError(ErrorResponse errorResponse);

  void emiDetailsReceived(ArrayList<PaymentOption> emiDetails);
}
