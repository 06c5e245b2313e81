/*
 * Carries one native address as a long so package code can pass it around under its own type, and
 * getCPtr turns a wrapper back into the raw value.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream__void {
  private transient long cPtr;

  /**
   * Starts at 0, matching what getCPtr returns for null.
   */
  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
