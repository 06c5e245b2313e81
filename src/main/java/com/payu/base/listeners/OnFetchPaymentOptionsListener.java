package com.payu.base.listeners;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentMode;
import java.util.ArrayList;

/**
 * Gets the saved ("quick") options and the other payment modes.
 */
public interface OnFetchPaymentOptionsListener {

  void showProgressDialog(boolean isProgressShowing);

  void onError(ErrorResponse errorResponse);

  void onQuickOptionsFetched(ArrayList<PaymentMode> options, boolean savedCardsAvailable);

  void onMoreOptionsFetched(ArrayList<PaymentMode> options);
}
