package com.payu.ui.model.listeners;

import java.util.HashMap;

/**
 * Gets the merchant's hash, keyed by the hash name it was asked for.
 */
public interface PayUHashGenerationListener {

    void onHashGenerated(HashMap<String, String> map);
}
