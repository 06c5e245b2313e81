/*
 * Holds a native address as a transient long, and getCPtr returns it, or 0 when the wrapper is
 * null.
 */
package com.opentok.otc;

public class SWIGTYPE_p_otc_publisher {
  private transient long cPtr;

  protected SWIGTYPE_p_otc_publisher() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_otc_publisher(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_otc_publisher obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
