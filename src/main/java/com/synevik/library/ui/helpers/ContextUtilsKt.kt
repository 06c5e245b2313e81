@file:JvmName("ContextUtilsKt")

package com.synevik.library.ui.helpers

import android.annotation.TargetApi
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.design.HCSystemAlertsTheme
import com.synevik.library.utils.views.toast.CustomToast
import com.synevik.library.utils.views.toast.CustomToast.ToastStyle

/**
 * Converts [dp] to the pixels value
 * */
internal fun Context.dpToPx(dp: Float) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )

/**
 * Returns [ContextCompat.getColor] method result
 * */
internal fun Context.getColorCompat(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

internal fun getColor(context: Context, @ColorRes colorRes: Int) = context.getColorCompat(colorRes)

/**
 * Returns a map with the app version code and name, the package name,
 * the Android version with its SDK level and the device manufacturer and model
 * */
internal fun Context.getAppInfo(): Map<String, String> {
    val pm = packageManager
    val pInfo = pm.getPackageInfo(applicationContext.packageName, 0)

    return mapOf(
        "version_code" to if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode.toString() else pInfo.versionCode.toString(),
        "version_name" to pInfo.versionName.orEmpty(),
        "package_name" to applicationContext.packageName,
        "version_android" to "${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})",
        "phone" to "${Build.MANUFACTURER} ${Build.MODEL}"
    )
}

/**
 * Sends the broadcast with [SyneVik.Event] value in it
 *
 * @param event event to send
 * */
internal fun Context?.sendEventBroadcast(
    event: SyneVik.Event,
    screen: SyneVik.Screen? = null,
    data: HashMap<String, String>? = null
) {
    // Receivers must filter on the "HC_EVENTS" action and read the "HC_EVENT_TYPE",
    // "HC_SCREEN_TYPE" and "HC_EVENT_DATA" extras. The screen and data extras are present only
    // when non-null.
    val intent = Intent("HC_EVENTS")

    intent.putExtra("HC_EVENT_TYPE", event)

    if (screen != null) {
        intent.putExtra("HC_SCREEN_TYPE", screen)
    }

    if (data != null) {
        intent.putExtra("HC_EVENT_DATA", data)
    }

    // A null context sends nothing and raises no error. Only this app's receivers get the event.
    this?.sendBroadcast(intent.setPackage(packageName))
}

/**
 * Sends the broadcast with [SyneVik.State] value in it
 *
 * @param state state to send
 * */
internal fun Context?.sendStateBroadcast(state: SyneVik.State) {
    // Receivers filter on "HC_STATE" and read "HC_STATE_TYPE".
    val intent = Intent("HC_STATE")

    intent.putExtra("HC_STATE_TYPE", state)

    this?.sendBroadcast(intent.setPackage(packageName))
}

/**
 * Starts "dial phone" intent with a [phone] param.
 *
 * @param phone phone number
 * */
internal fun Context.dialPhone(phone: String) {
    val intent = Intent().apply {
        action = Intent.ACTION_DIAL
        data = Uri.parse("tel:$phone")
    }

    startActivity(intent)
}

/**
 *
 * If the application is running on Android 8.0 (API level 26) or higher,
 * creates a new channel with the provided parameters
 * unless a channel with [channelId] already exists.
 *
 * @param channelId unique identifier of this channel
 * @param nameRes string resource of the channel name
 * */
@TargetApi(Build.VERSION_CODES.O)
internal fun Context.ensureNotificationChannel(channelId: String, nameRes: Int) {
    // Channels exist only on Android O and later. On older versions this does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val existingChannel = notificationManager.notificationChannels.find { it.id == channelId }

        // An existing channel with this id keeps its settings; this function only creates channels
        // and never updates them.
        if (existingChannel == null) {
            val channel = NotificationChannel(
                channelId,
                getString(nameRes),
                NotificationManager.IMPORTANCE_HIGH
            )

            with(channel) {
                enableLights(true)
                enableVibration(true)
                // The channel is silent even at high importance, while vibration and lights stay
                // enabled.
                setSound(null, null)
                setShowBadge(true)
                lightColor = Color.GRAY
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }

            notificationManager.createNotificationChannel(channel)
        }
    }
}

/**
 * Shows a toast styled with the colors of [theme].
 *
 * @param text text to display
 * @param textRes string resource to display instead of [text]
 * */
internal fun Context.showThemedToast(
    text: String? = null,
    textRes: Int? = null,
    duration: Int = Toast.LENGTH_LONG,
    theme: HCSystemAlertsTheme?
) {
    // A null theme leaves both colors null. Within a theme, toastsTextColor is optional but
    // toastsBackgroundColor is always resolved.
    val textColor = theme?.toastsTextColor?.let { getColorCompat(it) }
    val backgroundColor = theme?.run { getColorCompat(toastsBackgroundColor) }

    showToast(text, textRes, duration, backgroundColor, textColor)
}

internal fun Context.showToast(
    text: String? = null,
    textRes: Int? = null,
    duration: Int = Toast.LENGTH_LONG,
    backgroundColor: Int? = null,
    textColor: Int? = null
) {
    // textRes takes precedence over text. If both are null, the toast gets a null message.
    val messageInString = textRes?.run { getString(this) } ?: text
    val toast = CustomToast(this)

    toast.applyStyle(ToastStyle(backgroundColor, textColor))
    toast.setText(messageInString)
    toast.setDuration(duration)
    toast.show()
}

/**
 * This method will launch native applications that can communicate to [address].
 *
 * @param address recipient's address
 * @param subject optional subject text for the [address]
 * @param body optional body text for the [address]
 * */
internal fun Context.sendEmail(address: String, subject: String? = null, body: String? = null) {
    // Query parts are joined by rule: subject alone gives "?subject=…", body alone gives
    // "?body=…", and both give "?subject=…&body=…".
    val s1 = if (subject == null) "" else "?subject=" + Uri.encode(subject)
    val s2 = if (body == null) "" else if (subject == null) "?body=" + Uri.encode(body) else "&body=" + Uri.encode(body)
    val mailUri = "mailto:" + Uri.encode(address) + s1 + s2

    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(mailUri))

    startActivity(intent)
}

/**
 * Copies text to the clipboard with the label "HCMessageText"
 * and invokes [onCopiedCallback] on success
 *
 *  @param text Text to copy
 * */
internal fun Context.copyToClipboard(text: String, onCopiedCallback: (() -> Unit)? = null) {
    // If the clipboard service is missing, nothing is copied and onCopiedCallback is not invoked.
    val clipboard: ClipboardManager? = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

    val clip = ClipData.newPlainText("HCMessageText", text)

    if (clipboard != null) {
        clipboard.setPrimaryClip(clip)
        onCopiedCallback?.invoke()
    }
}

/**
 * Checks if each permission in [permissions] array was granted by the user.
 *
 * @param permissions permissions for checking
 *
 * @return true if each permission in the [permissions] array was granted, otherwise false
 * */
internal fun Context.hasPermissions(vararg permissions: String): Boolean {
    // The first denied permission returns false. An empty argument list returns true.
    permissions.forEach {
        if (ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }

    return true
}

/**
 * Converts [dp] to the pixels value
 * */
internal fun Context.dpToPxInt(dp: Int) = dp * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT

/**
 * Returns the system [ConnectivityManager]
 * */
internal fun Context.getConnectivityManager() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

/**
 * Method that returns current locale of the application in the next format: `[language code]_[country code]`.
 * Example:
 *
 * `"en_US"`
 * */
internal fun Context.getLocale(): String =
    with(resources.configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later, the first entry of the locale list is used.
            locales[0].toString()
        } else {
            locale.toString()
        }
    }

/**
 * Changes status bar color.
 *
 * Works only on Lollipop+
 * */
internal fun Context.setStatusBarColor(@ColorInt color: Int) {
    val activity: Activity? = (this as? AppCompatActivity) ?: (this as? Fragment)?.activity

    activity?.window?.apply {
        // Below Lollipop the color is left unchanged.
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarColor = color
        }
    }
}

/**
 * Tries to check the presence of the Internet connection
 * */
internal fun Context.isNetworkConnected(): Boolean {
    val cm = getConnectivityManager()
    val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
    // When there is no active network, the result is false.
    return activeNetwork?.isConnected == true
}

/**
 * Tries to hide the keyboard.
 *
 * Does nothing if keyboard is already closed
 * */
internal fun Context.hideKeyboard() {
    val activity: Activity? = (this as? AppCompatActivity) ?: (this as? Fragment)?.activity

    activity?.apply {
        // Without a focused view there is no window token, so nothing is hidden.
        val view = currentFocus

        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

/**
 * Returns true if the specified context is not undergoing destruction
 * and return false otherwise.
 */
internal fun Context?.isContextAlive(): Boolean {
    return when {
        this == null -> false
        // An Application context always counts as alive.
        this is Application -> true
        this is Activity && isDestroyed -> false
        this is FragmentActivity && isDestroyed -> false
        else -> true
    }
}

/**
 * Sets [View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR], so the status bar icons
 * are drawn dark to suit a light status bar background.
 *
 * Works only on Marshmallow+
 */
internal fun Context.setLightStatusBar() {
    val activity: Activity? = (this as? AppCompatActivity) ?: (this as? Fragment)?.activity

    activity?.apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = findViewById<View>(android.R.id.content) ?: return

            // The light-status-bar flag is OR-ed into the existing flags of the content view, so
            // other system UI flags are kept.
            var flags = decorView.systemUiVisibility
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = flags
        }
    }
}
