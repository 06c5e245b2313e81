package com.payu.base.listeners;

import com.payu.base.models.ErrorResponse;

/**
 * Told when a saved option is deleted.
 */
public interface OnDeleteSavedOptionListener {

  void showProgressDialog(boolean isProgressShowing);

  void onError(ErrorResponse errorResponse);

  void onDeletedSuccessfully();
}
