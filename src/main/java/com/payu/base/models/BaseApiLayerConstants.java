/*
 * Exposes the SDK_TAG string constant plus one shared INSTANCE.
 */
package com.payu.base.models;

public final class BaseApiLayerConstants {

  public static final String SDK_TAG = "UiSdk";

  public static final BaseApiLayerConstants INSTANCE = new BaseApiLayerConstants();

}
