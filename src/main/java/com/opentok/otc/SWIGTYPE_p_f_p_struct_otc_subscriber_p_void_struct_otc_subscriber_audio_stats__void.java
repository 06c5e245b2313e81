/*
 * Typed holder for a native address: construction fixes the long, and getCPtr reads it back for
 * package and subclass code.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_struct_otc_subscriber_audio_stats__void {
  private transient long cPtr;

  /**
   * Leaves the wrapper with address 0, matching getCPtr's answer for null.
   */
  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_struct_otc_subscriber_audio_stats__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_struct_otc_subscriber_audio_stats__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_struct_otc_subscriber_audio_stats__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
