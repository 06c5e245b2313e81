/*
 * Stores a native address in swigCPtr, and getCPtr returns it, with both null and the empty
 * constructor giving 0.
 */
package com.opentok.otc;

public class SWIGTYPE_p_otc_stream {
  private transient long swigCPtr;

  protected SWIGTYPE_p_otc_stream() {
    swigCPtr = 0;
  }

  protected SWIGTYPE_p_otc_stream(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_otc_stream obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
