/*
 * Stores one native address in a long field, and getCPtr reads it back, mapping a null object to
 * 0.
 */
package com.opentok.otc;

public class NativeObject {
  private transient long cPtr;

  protected NativeObject(long cPtr, boolean futureUse) {
    this.cPtr = cPtr;
  }

  protected static long getCPtr(NativeObject obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }
}
