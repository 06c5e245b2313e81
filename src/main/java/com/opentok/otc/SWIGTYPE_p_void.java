/*
 * Holds an untyped native address as a long, and getCPtr returns it, or 0 for null or an empty
 * wrapper.
 */
package com.opentok.otc;

public class SWIGTYPE_p_void {
  private transient long cPtr;

  protected SWIGTYPE_p_void() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
