/*
 * Holds a native address as a long, and getCPtr returns it, or 0 for a null wrapper.
 */
package com.opentok.otc;

public class NativeHandle {
  private transient long cPtr;

  protected NativeHandle(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(NativeHandle obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
