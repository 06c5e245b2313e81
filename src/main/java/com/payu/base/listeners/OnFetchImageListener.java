package com.payu.base.listeners;

import android.graphics.Bitmap;

/**
 * Gets the icon of a payment option.
 */
public interface OnFetchImageListener {

  void onImageGenerated(Bitmap bitmap);
}
