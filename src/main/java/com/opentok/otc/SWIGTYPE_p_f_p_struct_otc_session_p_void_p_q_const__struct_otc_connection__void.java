/*
 * Opaque wrapper around a native address kept in a long. It can be built empty or from an address,
 * and getCPtr unwraps it for package and subclass code.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_connection__void {
  private transient long cPtr;

  /**
   * An empty wrapper stores 0, so getCPtr gives it the same result as a null reference.
   */
  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_connection__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_connection__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_connection__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
