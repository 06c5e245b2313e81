/*
 * Wraps a native address in a distinct Java type whose value is set at construction, and getCPtr
 * is the only shown way to read it back.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_int_int__void {
  private transient long cPtr;

  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_int_int__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_int_int__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  /**
   * Null maps to 0, the same value the empty constructor stores.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_int_int__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
