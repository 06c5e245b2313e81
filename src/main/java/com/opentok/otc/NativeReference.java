/*
 * Wraps a native address passed to the constructor, and getCPtr hands it back or answers 0 when
 * the wrapper is null.
 */
package com.opentok.otc;

public class NativeReference {
  private transient long cPtr;

  protected NativeReference(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(NativeReference obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
