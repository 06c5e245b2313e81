/*
 * Typed carrier for a native address, where the empty constructor stores 0 and getCPtr returns the
 * stored value or 0 for null.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_float__void {
  private transient long cPtr;

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_float__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_float__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_float__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
