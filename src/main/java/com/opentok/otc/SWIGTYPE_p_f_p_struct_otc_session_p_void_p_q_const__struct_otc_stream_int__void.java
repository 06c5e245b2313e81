/*
 * Binds a native address to its own Java type so the compiler keeps it apart from the other
 * wrappers, and getCPtr extracts the long, giving 0 for null.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_int__void {
  private transient long cPtr;

  /**
   * No address yet, so the field holds 0.
   */
  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_int__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_int__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_int__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
