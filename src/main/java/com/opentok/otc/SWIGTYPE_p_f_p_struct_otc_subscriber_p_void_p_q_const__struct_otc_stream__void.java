/*
 * Keeps a native address under its own Java type, built either empty or from a long, and getCPtr
 * unwraps it, treating null as 0.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_stream__void {
  private transient long cPtr;

  /**
   * Empty wrappers hold 0, the value getCPtr also reports for null.
   */
  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_stream__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_stream__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_stream__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
