/*
 * Wraps a native address in the transient field swigCPtr, and getCPtr returns it, or 0 for a null
 * wrapper.
 */
package com.opentok.otc;

public class SWIGTYPE_p_otc_video_frame {
  private transient long swigCPtr;

  protected SWIGTYPE_p_otc_video_frame() {
    swigCPtr = 0;
  }

  protected SWIGTYPE_p_otc_video_frame(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_otc_video_frame obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
