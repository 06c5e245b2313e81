package com.payu.base.listeners;

import java.util.HashMap;

/**
 * Receives the hashes the merchant made, keyed by hash name.
 */
public interface HashGenerationListener {

  void onHashGenerated(HashMap<String, String> map);
}
