/*
 * Typed wrapper around a native address, where getCPtr yields the stored long, or 0 for null or an
 * empty wrapper.
 */
package com.opentok.otc;

public class SWIGTYPE_p_otc_session {
  private transient long cPtr;

  protected SWIGTYPE_p_otc_session() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_otc_session(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_otc_session obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
