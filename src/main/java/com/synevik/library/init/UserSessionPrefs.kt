/*
 * Keeps session credentials in SharedPreferences. Each user's Token is stored as JSON under
 * "key_token_<user>", and "last_user" points to the most recently saved user. saveCredentials
 * writes both in one edit, getCredentials follows the pointer to the token, and clearToken deletes
 * the pointer and the token it names. A push token string and a JSON-encoded InitModel sit in keys
 * of their own.
 */
package com.synevik.library.init

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.synevik.library.repository.models.local.InitModel

internal class UserSessionPrefs(
    private val prefs: SharedPreferences,
    private val gson: Gson) : InitStore {

    override fun getCredentials(): Token? = prefs.getString("last_user", null)?.let { user ->
            prefs.getString("key_token_$user", null)?.let { gson.fromJson(it, Token::class.java) }
        }

    override fun getToken(): String? = prefs.getString("firebase_key_token", null)

    override fun getInitModel(): InitModel? = gson.fromJson(prefs.getString("registration_data", null), InitModel::class.java)

    override fun setToken(token: String?) = prefs.edit()
        .putString("firebase_key_token", token)
        .apply()

    override fun setInitModel(model: InitModel?) = prefs.edit()
        .putString("registration_data", gson.toJson(model))
        .apply()

    override fun saveCredentials(user: String, token: Token) = prefs.edit {
        putString("key_token_$user", gson.toJson(token))
        putString("last_user", user)
    }

    override fun clearToken(user: String) {
        // The token removed belongs to the last saved user, and the argument is used only when no
        // last_user exists. For example, with last_user "a", clearToken("b") removes key_token_a.
        val lastUser = prefs.getString("last_user", null) ?: user
        prefs.edit()
            .remove("last_user")
            .remove("user_email")
            .remove("key_token_$lastUser")
            .apply()
    }
}
