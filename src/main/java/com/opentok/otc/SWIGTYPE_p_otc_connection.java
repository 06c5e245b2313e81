/*
 * Wraps a native address in swigCPtr, a transient long kept out of Java serialization, and getCPtr
 * reads that field and returns 0 when given null.
 */
package com.opentok.otc;

public class SWIGTYPE_p_otc_connection {
  private transient long swigCPtr;

  protected SWIGTYPE_p_otc_connection() {
    swigCPtr = 0;
  }

  protected SWIGTYPE_p_otc_connection(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_otc_connection obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
