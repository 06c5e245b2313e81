package com.payu.base.listeners;

import com.payu.base.models.CardBinInfo;
import com.payu.base.models.ErrorResponse;

/**
 * Gets what the BIN lookup found, or null when the card is not known.
 */
public interface OnCardBinInfoListener {

  void showProgressDialog(boolean isProgressShowing);

  void onError(ErrorResponse errorResponse);

  void onCardBinInfo(CardBinInfo cardBinInfo);
}
