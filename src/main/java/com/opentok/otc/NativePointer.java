/*
 * Keeps a native address that is set once at construction, and getCPtr returns it, with 0 standing
 * for a null wrapper.
 */
package com.opentok.otc;

public class NativePointer {
  private transient long cPtr;

  protected NativePointer(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(NativePointer obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
