/*
 * Typed wrapper for a native address that is either 0 from the empty constructor or the long given
 * to the other one, and getCPtr exposes it to package code.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_enum_otc_video_reason__void {
  private transient long cPtr;

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_enum_otc_video_reason__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_enum_otc_video_reason__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  /**
   * Static so it also handles a null wrapper, answering 0.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_enum_otc_video_reason__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
