/*
 * Builds an Attributes snapshot of the app and device from a push token, app info, build values,
 * the default time zone, the locale, the current network and available memory. buildAttributes
 * fills one new Attributes inside a run block and calls the two private helpers for the network
 * label and free memory.
 */
package com.synevik.library.device

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import com.synevik.library.repository.models.local.Attributes
import com.synevik.library.ui.helpers.getAppInfo
import com.synevik.library.ui.helpers.getLocale
import java.util.TimeZone

fun buildAttributes(context: Context, token: String): Attributes {
    val attrs = Attributes()

    val appInfo = context.getAppInfo()

    attrs.run {
        // A blank token leaves push disabled and the id unset, and only logs a warning; every
        // other attribute is still filled.
        if (token.isNotBlank()) {
            setPushEnabled(true)
            setId(token)
        } else {
            Log.w("HCD", "firebase token is blank")
        }

        setAppVersion(appInfo["version_name"])
        setSdkVersion("3.0.0-beta.04")
        // Adds one to whatever sessions count the new Attributes starts with.
        sessions += 1
        setTimezone(TimeZone.getDefault().id)
        setLocale(context.getLocale())
        // Example: release "13" with SDK level 33 gives "Android 13 (SDK: 33)".
        setOsVersion("Android ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})")
        setNetwork(getNetworkType(context))
        setDeviceManufacturer(Build.MANUFACTURER.toString())
        setDeviceModel(Build.MODEL.toString())
        setDeviceFreeMemory(getAvailableMemory(context))
    }

    return attrs
}

/**
 * Fills a MemoryInfo through the activity manager and returns its availMem, the system's available
 * memory in bytes.
 */
private fun getAvailableMemory(context: Context): Long? {
    val mi = ActivityManager.MemoryInfo()
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    activityManager.getMemoryInfo(mi)

    return mi.availMem
}

private fun getNetworkType(context: Context): String {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = manager.activeNetworkInfo
    // type is null when there is no active network, and that case maps to "NETWORK_TYPE_UNKNOWN"
    // below.
    val type = networkInfo?.type
    return if (type != null) {
        when (type) {
            ConnectivityManager.TYPE_WIFI -> "NETWORK_TYPE_WIFI"
            // Mobile connections are narrowed by subtype. A subtype not listed here, such as LTE,
            // falls to "NETWORK_TYPE_MOBILE". Transports other than Wi-Fi and mobile, such as
            // Ethernet, give "NETWORK_TYPE_UNKNOWN".
            ConnectivityManager.TYPE_MOBILE ->
                when (networkInfo!!.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
                    TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
                    TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
                    TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
                    TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
                    TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
                    TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
                    TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
                    TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
                    TelephonyManager.NETWORK_TYPE_UNKNOWN -> "NETWORK_TYPE_UNKNOWN"
                    else -> "NETWORK_TYPE_MOBILE"
                }
            else -> "NETWORK_TYPE_UNKNOWN"
        }
    } else {
        "NETWORK_TYPE_UNKNOWN"
    }
}
