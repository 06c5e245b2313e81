/*
 * Typed holder for a native address: the two-argument constructor stores the given long, the
 * no-argument one stores 0, and getCPtr reads the field back.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_enum_otc_stream_video_type__void {
  private transient long cPtr;

  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_enum_otc_stream_video_type__void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_enum_otc_stream_video_type__void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  /**
   * A null argument gives 0 rather than throwing, so callers can pass an absent wrapper straight
   * through.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_session_p_void_p_q_const__struct_otc_stream_enum_otc_stream_video_type__void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
