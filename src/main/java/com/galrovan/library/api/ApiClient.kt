/*
 * Holds the settings that link-preview requests go out with. The constructor is private, so the
 * nested Builder is the only way to make an ApiClient, and any value left unset stays null or
 * false.
 */
package com.galrovan.library.api

import android.content.Context
import okhttp3.OkHttpClient

/** The link-preview client: the HTTP client, context and app id that preview requests go out with. */
class ApiClient private constructor(
    val context: Context?,
    val client: OkHttpClient?,
    val debug: Boolean,
    val appId: String?
) {
    class Builder {
        private var context: Context? = null
        private var client: OkHttpClient? = null
        private var debug = false
        private var appId: String? = null

        /**
         * It keeps the application context of the context given, not the given context itself.
         */
        fun context(context: Context) = apply { this.context = context.applicationContext }
        fun client(client: OkHttpClient) = apply { this.client = client }
        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun appId(appId: String) = apply { this.appId = appId }
        /**
         * The client is built from whatever was set so far, with no checks.
         */
        fun build() = ApiClient(context, client, debug, appId)
    }
}
