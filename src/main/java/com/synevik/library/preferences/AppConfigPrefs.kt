/*
 * Persists app configuration in SharedPreferences: HCOptions and AppAttributes as Gson JSON
 * strings, plus three boolean flags. Each flag key is shared by a pair of methods. "attachments"
 * is written by setNotificationsEnabled and read by isInitialized. "branding" is written by
 * setSoundEnabled and read by isPushEnabled. "chat_rating" is written by setTypingEnabled and read
 * by isEnabled.
 */
package com.synevik.library.preferences

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.AppAttributes

internal class AppConfigPrefs(
    private val prefs: SharedPreferences,
    private val gson: Gson) : AppPreferences {

    /**
     * let rather than ?.let lets a missing key reach fromJson as null, which yields null.
     * Malformed JSON is caught and also yields null.
     */
    override fun getOptions(): HCOptions? = prefs.getString("options_data", null).let {
            try {
                gson.fromJson(it, HCOptions::class.java)
            } catch (e: Exception) {
                null
            }
        }

    override fun getAttributes(): AppAttributes? = prefs.getString("application_data", null).let {
            try {
                gson.fromJson(it, AppAttributes::class.java)
            } catch (e: Exception) {
                null
            }
        }

    override fun isInitialized(): Boolean = prefs.getBoolean("attachments", false)

    /**
     * Null removes the stored attributes, whereas setOptions ignores null and keeps the old
     * options.
     */
    override fun setAttributes(attributes: AppAttributes?) {
        if (attributes == null) prefs.edit().remove("application_data").apply()
        else prefs.edit().putString("application_data", gson.toJson(attributes)).apply()
    }

    /**
     * Wipes every key in these preferences, both JSON values and all three flags.
     */
    override fun clear() = prefs.edit().clear().apply()

    override fun setSoundEnabled(enabled: Boolean) = prefs.edit()
        .putBoolean("branding", enabled)
        .apply()

    override fun setOptions(options: HCOptions?) {
        if (options == null) return
        val data = gson.toJson(options)
        prefs.edit().putString("options_data", data).apply()
    }

    /**
     * Unlike the other two flags, this one reads true until setTypingEnabled writes it.
     */
    override fun isEnabled(): Boolean = prefs.getBoolean("chat_rating", true)

    override fun isPushEnabled(): Boolean = prefs.getBoolean("branding", false)

    override fun setNotificationsEnabled(enabled: Boolean) = prefs.edit()
        .putBoolean("attachments", enabled)
        .apply()

    override fun setTypingEnabled(enabled: Boolean) = prefs.edit()
        .putBoolean("chat_rating", enabled)
        .apply()
}
