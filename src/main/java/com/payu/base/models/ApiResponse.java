/*
 * Carries the outcome of an API call as a status flag plus an error message and a success message,
 * readable and writable through public fields or accessors.
 */
package com.payu.base.models;

public final class ApiResponse {

  /**
   * A boxed Boolean that starts false; setStatus(null) is accepted, and unboxing that null would
   * throw.
   */
  public Boolean status = false;

  public String errorMessage = "";

  public String successMessage = "";

  public final String getErrorMessage() {
    return this.errorMessage;
  }

  public final void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public final Boolean getStatus() {
    return this.status;
  }

  public final void setStatus(Boolean status) {
    this.status = status;
  }

  public final String getSuccessMessage() {
    return this.successMessage;
  }

  public final void setSuccessMessage(String successMessage) {
    this.successMessage = successMessage;
  }
}
