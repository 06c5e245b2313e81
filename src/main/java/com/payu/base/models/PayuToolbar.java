package com.payu.base.models;

import android.graphics.Color;

/**
 * A model class that can be used to declare check out activity's toolbar information.
 *
 */

public final class PayuToolbar {

  public String title = "";

  /**
   * Colours are packed ARGB ints as used by android.graphics.Color.
   */
  public int textColor = Color.WHITE;

  /**
   * Same default as textColor, so with neither changed the title is white on white.
   */
  public int bgColor = Color.WHITE;

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final int getTextColor() {
    return this.textColor;
  }

  public final void setTextColor(int textColor) {
    this.textColor = textColor;
  }

  public final int getBgColor() {
    return this.bgColor;
  }

  public final void setBgColor(int bgColor) {
    this.bgColor = bgColor;
  }
}
