/*
 * Pairs an error message with a numeric code; both start null, and the boxed Integer lets a
 * missing code stay null.
 */
package com.payu.base.models;

public final class ErrorResponse {

  public String errorMessage;

  public Integer errorCode;

  public final String getErrorMessage() {
    return this.errorMessage;
  }

  public final void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public final Integer getErrorCode() {
    return this.errorCode;
  }

  public final void setErrorCode(Integer errorCode) {
    this.errorCode = errorCode;
  }
}
