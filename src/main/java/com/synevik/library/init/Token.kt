/*
 * Pairs a domain and a token; the private domain still counts in equality and in Gson's JSON.
 */
package com.synevik.library.init

data class Token(private val domain: String?, val token: String?)
