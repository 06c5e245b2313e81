/*
 * Keeps a native address as a long in its own wrapper type, with getCPtr as the static accessor
 * for package and subclass code.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_struct_otc_subscriber_video_stats__void {
  private transient long cPtr;

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_struct_otc_subscriber_video_stats__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_struct_otc_subscriber_video_stats__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  /**
   * Null yields 0 instead of an exception, the same as a wrapper from the empty constructor.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_struct_otc_subscriber_video_stats__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
