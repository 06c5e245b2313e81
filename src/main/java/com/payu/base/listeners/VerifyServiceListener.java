package com.payu.base.listeners;

import com.payu.base.models.ApiResponse;

/**
 * Gets the answer of an eligibility check (a wallet phone number or a VPA).
 */
public interface VerifyServiceListener {

  void eligibilityDetails(ApiResponse apiResponse);
}
