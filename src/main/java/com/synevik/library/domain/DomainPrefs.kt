/*
 * Keeps the domain string in SharedPreferences under the "domain" key. Setting null removes the
 * key.
 */
package com.synevik.library.domain

import android.content.SharedPreferences

internal class DomainPrefs(private val prefs: SharedPreferences) : DomainStore {

    override fun getDomain(): String? = prefs.getString("domain", null)

    override fun setDomain(domain: String?) = prefs.edit()
        .putString("domain", domain)
        .apply()
}
