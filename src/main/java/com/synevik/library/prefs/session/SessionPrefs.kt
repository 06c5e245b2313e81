/*
 * Keeps session state in SharedPreferences: current and last chat ids, the authorized flag, the
 * user as Gson JSON, a token string, and device and pending-count numbers. Ids are stored as Int
 * with -1 for none, so setCurrentChatId(null) and setLastChatId(null) write -1. Some accessors
 * share keys. setDeviceId writes the key getLastChatId reads, and setPendingCount writes the key
 * getDeviceId reads, because PENDING_COUNT and DEVICE_ID are the same string.
 */
package com.synevik.library.prefs.session

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.models.user.HCUser

internal class SessionPrefs(
    private val prefs: SharedPreferences,
    private val gson: Gson) : SessionStore {

    /**
     * Returns null for the default -1 and for any other negative value. Ids of 0 and up are
     * returned as stored.
     */
    override fun getCurrentChatId(): Int? = prefs.getInt(Pref.CURRENT_CHAT_ID, -1).takeIf { it >= 0 }

    override fun isAuthorized(): Boolean = prefs.getBoolean(Pref.AUTHORIZED, false)

    override fun getUser(): HCUser? = prefs.getString(Pref.USER, null)?.let { gson.fromJson(it, HCUser::class.java) }

    override fun clear() = prefs.edit().clear().apply()

    override fun setAuthorized(authorized: Boolean) = prefs.edit()
        .putBoolean(Pref.AUTHORIZED, authorized)
        .apply()

    override fun setDeviceId(id: Int) = prefs.edit()
        .putInt(Pref.LAST_CHAT_ID, id)
        .apply()

    override fun getLastChatId(): Int = prefs.getInt(Pref.LAST_CHAT_ID, -1)

    override fun setLastChatId(id: Int?) = prefs.edit()
        .putInt(Pref.LAST_CHAT_ID, id ?: -1)
        .apply()

    override fun getToken(): String? = prefs.getString(Pref.TOKEN, null)

    override fun setPendingCount(count: Int) = prefs.edit()
        .putInt(Pref.PENDING_COUNT, count)
        .apply()

    override fun setCurrentChatId(id: Int?) = prefs.edit()
        .putInt(Pref.CURRENT_CHAT_ID, id ?: -1)
        .apply()

    /**
     * A null user is ignored and the stored user stays. The trailing ?: Unit gives the expression
     * the Unit type the override returns.
     */
    override fun setUser(user: HCUser?) = user?.let {
        prefs.edit()
            .putString(Pref.USER, gson.toJson(user))
            .apply()
    } ?: Unit

    override fun getDeviceId(): Int = prefs.getInt(Pref.DEVICE_ID, -1)

    /**
     * Writes the TOKEN key that getToken reads.
     */
    override fun setSecret(token: String?) = prefs.edit()
        .putString(Pref.TOKEN, token)
        .apply()

    /**
     * Forgets the current chat: the chat id that getCurrentChatId reads goes back to null.
     */
    override fun reset() = setCurrentChatId(null)

    /**
     * Writes the pending edits to disk before it returns.
     */
    override fun persist() {
        prefs.edit().commit()
    }

    private companion object Pref {

        const val CURRENT_CHAT_ID = "last_chat"
        const val AUTHORIZED = "last_chat_broadcast"
        const val DEVICE_ID = "device_id"
        const val USER = "user"
        const val LAST_CHAT_ID = "user_id"
        const val TOKEN = "chat_screen"
        const val PENDING_COUNT = "device_id"
    }
}
