/*
 * Pairs one analytics value with a PAYMENT or ORDER scope. The value can be a JSON object,
 * boolean, string, long or int, and is held boxed as Object. The Keep annotations stop ProGuard
 * from removing or renaming the class and its members.
 */
package com.razorpay;

import org.json.JSONObject;

import proguard.annotation.Keep;
import proguard.annotation.KeepClassMembers;

@Keep
@KeepClassMembers
class AnalyticsProperty {
  Object value;
  Scope scope;

  AnalyticsProperty(JSONObject jsonObject, Scope scope) {
    value = jsonObject;
    this.scope = scope;
  }

  AnalyticsProperty(boolean o, Scope scope) {
    value = o;
    this.scope = scope;
  }

  AnalyticsProperty(String o, Scope scope) {
    value = o;
    this.scope = scope;
  }

  AnalyticsProperty(long o, Scope scope) {
    value = o;
    this.scope = scope;
  }

  AnalyticsProperty(int o, Scope scope) {
    value = o;
    this.scope = scope;
  }

  enum Scope {
    PAYMENT,
    ORDER

  }
}
