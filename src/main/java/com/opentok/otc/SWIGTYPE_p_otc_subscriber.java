/*
 * Keeps a native address under its own type, set empty or from a long, and getCPtr returns it or 0
 * for null.
 */
package com.opentok.otc;

public class SWIGTYPE_p_otc_subscriber {
  private transient long cPtr;

  protected SWIGTYPE_p_otc_subscriber() {
    cPtr = 0;
  }

  protected SWIGTYPE_p_otc_subscriber(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_otc_subscriber obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
