/*
 * Wraps a native address in a dedicated type so it is not confused with other wrappers, and
 * getCPtr returns the stored long.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_video_frame__void {
  private transient long cPtr;

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_video_frame__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_video_frame__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  /**
   * Returns 0 for null, so an absent wrapper and an empty one read the same.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_video_frame__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
