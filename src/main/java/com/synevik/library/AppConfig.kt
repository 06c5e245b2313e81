package com.synevik.library

/** The SDK's own id, which it gives the link-preview client. */
object AppConfig {
    const val APP_ID = "com.synevik.library"
}
