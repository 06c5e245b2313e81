/*
 * Holds a native address as a long behind protected constructors, so only package and subclass
 * code create it, and getCPtr reads it, returning 0 for null.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void__void {
  private transient long cPtr;

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
