package com.payu.base.listeners;

import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PaymentModel;
import java.util.HashMap;

/**
 * Told about every step of a payment: hash requests, progress, an extra step, and the result.
 */
public interface BaseTransactionListener {

  void generateHash(HashMap<String, String> map, HashGenerationListener hashGenerationListener);

  void showProgressDialog(boolean isProgressShowing);

  void loadNextState(PaymentModel paymentModel);

  void onPaymentSuccess(Object response);

  void onPaymentFailure(Object response);

  void onPaymentCancel();

  void onError(ErrorResponse errorResponse);
}
