/*
 * Opaque wrapper for a native address stored as a long, with getCPtr as the static way for package
 * and subclass code to read it.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__char_enum_otc_subscriber_error_code__void {
  private transient long cPtr;

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__char_enum_otc_subscriber_error_code__void() {
    cPtr = 0;
  }

  /**
   * Stores the address as given with no zero check, so passing 0 here yields a wrapper that looks
   * the same as an empty one.
   */
  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__char_enum_otc_subscriber_error_code__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__char_enum_otc_subscriber_error_code__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
