/*
 * Turns incoming push data into system notifications, one per chat id, and keeps each chat's
 * received messages so every new notification lists all of them. handlePush resolves the title and
 * appends the message to that chat's list in groups. It then gets a large icon, either by loading
 * push.avatar with Coil or by drawing an initials avatar. Both paths end in showNotification,
 * which builds an InboxStyle notification and posts it under the chat id. cancelNotifications and
 * clearAll remove posted notifications and can also clear the stored lists, so the next push for a
 * chat starts a fresh count.
 */
package com.synevik.library.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.SparseArray
import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.ui.helpers.StringUtils
import com.synevik.library.ui.helpers.attachmentLabel
import com.synevik.library.ui.helpers.getColor
import com.synevik.library.core.options.design.HCNotificationsTheme
import com.synevik.library.repositoryimpl.Repository
import com.synevik.library.repository.models.push.HCPushDataModel
import com.synevik.library.ui.screens.main.SyneVikMainActivity
import com.synevik.library.utils.views.avatar_view.AvatarDrawable

internal class PushNotifier(private val context: Context, private val sdk: Repository) {
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    //key - chatId
    private val groups = SparseArray<ArrayList<NotificationMessage>>()

    /**
     * Re-read from the repository options on each access; methods copy it into a local so they
     * work from one snapshot.
     */
    private val theme: HCNotificationsTheme
        get() = sdk.options.theme.notifications

    private fun createPendingIntent(context: Context, channelId: Int, isBroadcast: Boolean): PendingIntent {
        // The chat id is the request code, so each chat gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT rewrites the extras of an existing one instead of keeping the old
        // ones; Android 12 and later require a mutability flag.
        return PendingIntent.getActivity(context, channelId, createIntent(channelId, isBroadcast), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun createIntent(channelId: Int, isBroadcast: Boolean): Intent {
        return SyneVikMainActivity.createIntent(context).apply {
            putExtra("id", channelId)
            putExtra("isBroadcast", isBroadcast)
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP
            // reuses an existing instance of the activity and closes the activities above it.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            action = Intent.ACTION_VIEW
        }
    }

    private fun createAvatarBitmap(@ColorInt color: Int, name: String): Bitmap {
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val theme = theme
        val builder = AvatarDrawable.AvatarBuilder()
        builder.setText(name)
        builder.setDiameter(100f)
        builder.setTextColor(theme.avatarTheme?.avatarPlaceholderTextColor?.let { getColor(context, it) }
            ?: Color.WHITE)
        // The text size is a third of the diameter, about 33.3 for 100. When the theme sets
        // placeholder colors, they replace the given background color and the default white text.
        builder.setTextSize(1f * builder.diameter/3)
        builder.setBorderColor(Color.TRANSPARENT)
        builder.setBackgroundColor(theme.avatarTheme?.avatarPlaceholderBackgroundColor?.let { getColor(context, it) } ?: color)
        builder.setBorderWidth(0)
        builder.setShowGradient(true)
        builder.setShowImageGradient(false)
        builder.setTypeface(ResourcesCompat.getFont(context, R.font.avenir_regular))
        val drawable = AvatarDrawable(builder)
        drawable.draw(canvas)
        return bitmap
    }

    private fun buildNotification(
        title: String,
        largeIcon: Bitmap,
        intent: PendingIntent,
        text: StringBuilder,
        notificationMessages: ArrayList<NotificationMessage>,
        badge: Int,
    ): NotificationCompat.Builder {
        val messagingStyle = buildInboxStyle(notificationMessages)
        val theme = theme

        messagingStyle.setBigContentTitle(text)

        // The badge count is passed only on API 23 and later, where activeNotifications exists,
        // and only when none of this app's notifications is showing; otherwise the number is 0.
        val badgeNum = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            notificationManager.activeNotifications.size == 0) {
            badge
        } else {
            0
        }

        // Every notification shares the same group key, so the system can bundle notifications
        // from different chats together.
        return NotificationCompat.Builder(context, "com.synevik.sdk.ANDROID.customer")
            .setContentText(text.toString())
            .setContentTitle(title)
            .setSmallIcon(theme.smallIcon)
            .setLargeIcon(largeIcon)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .setStyle(messagingStyle)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setNumber(badgeNum)
            .setGroup("key")
    }

    private fun buildInboxStyle(
        notificationMessages: ArrayList<NotificationMessage>
    ): NotificationCompat.InboxStyle {
        val messagingStyle = NotificationCompat.InboxStyle()
        notificationMessages.forEach {
            // Adds one line per stored message, in arrival order; only the text is shown, not the
            // sender.
            messagingStyle.addLine(it.text)
        }
        return messagingStyle
    }

    private fun loadAvatarAndNotify(
        push: HCPushDataModel,
        title: String,
        attachmentText: String,
        channelId: Int,
        notificationMessages: ArrayList<NotificationMessage>,
    ) {
        val requestBuilder = coil.request.LoadRequestBuilder(context).data(push.avatar)
        // The target runs after the load completes, so the notification is posted later.
        // notificationMessages is the live group list, so any message added meanwhile also
        // appears.
        requestBuilder.target(object : coil.target.Target {
            override fun onSuccess(drawable: Drawable) {
                val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Scales the loaded image into the 100 by 100 bitmap.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                showNotification(bitmap, title, attachmentText, channelId, push.isBroadcast, notificationMessages, push.badge)
            }

            override fun onError(errorDrawable: Drawable?) {
                // When the load fails, falls back to the drawn initials avatar. push.color must be
                // a string that Color.parseColor accepts, or the call throws.
                val avatarBitmap = createAvatarBitmap(Color.parseColor(push.color), StringUtils.getInitials(push.authorName))
                showNotification(avatarBitmap, title, attachmentText, channelId, push.isBroadcast, notificationMessages, push.badge)
            }
        })
        val request = requestBuilder.build()
        coil.Coil.imageLoader(request.context).execute(request)
    }

    fun clearAll() {
        cancelNotifications(null, true)
    }

    fun showNotification(
        largeIcon: Bitmap,
        title: String,
        attachmentText: String,
        channelId: Int,
        isBroadcast: Boolean,
        notificationMessages: ArrayList<NotificationMessage>,
        badge: Int
    ) {
        val pendingIntent = createPendingIntent(context, channelId, isBroadcast)
        // The count prefix comes from the whole group, so three stored messages and the title
        // "Support" give "(3) Support".
        var messagesText = "(${notificationMessages.size}) $title"

        // attachmentText goes in as the content title, and the prefixed title becomes both the
        // content text and the expanded title.
        val notification = buildNotification(attachmentText, largeIcon, pendingIntent,
            StringBuilder(messagesText), notificationMessages, badge).build()

        // Posting under the chat id replaces that chat's previous notification instead of adding
        // another.
        notificationManager.notify(channelId, notification)
    }

    fun handlePush(push: HCPushDataModel) {

        val theme = theme

        val channelId = push.chatId
        val fileType = push.fileType

        val titleRes = theme.channelTitleRes
        // Title precedence: channelTitleRes first, then channelTitle, then authorName, then an
        // empty string.
        val title = theme.channelTitle ?: push.authorName

        val resolvedTitle = titleRes?.let {
            context.getString(titleRes)
        } ?: title.orEmpty()

        val attachmentText = context.attachmentLabel(push.text, fileType)

        // A null label skips the push entirely, so nothing is stored or shown.
        if (attachmentText != null) {
            // Appends to the chat's history, creating the list on the first push for that chat.
            val notificationMessages = groups[channelId] ?: ArrayList()
            notificationMessages.add(NotificationMessage(push.authorName, attachmentText))
            groups.put(channelId, notificationMessages)

            if (push.avatar != null) {
               loadAvatarAndNotify(push, resolvedTitle, attachmentText, channelId, notificationMessages)

            } else {
                val largeIcon = createAvatarBitmap(Color.parseColor(push.color), StringUtils.getInitials(push.authorName))
                showNotification(largeIcon, resolvedTitle, attachmentText, channelId, push.isBroadcast, notificationMessages, push.badge)
            }
        }
    }

    fun cancelNotifications(channelId: Int?, clearGroups: Boolean) {
        // A null id cancels every notification this app posted; otherwise only that chat's
        // notification is cancelled.
        if (channelId == null) {
            notificationManager.cancelAll()
        } else {
            notificationManager.cancel(channelId)
        }
        // With clearGroups set, every chat's history is wiped, even when only one id was
        // cancelled. Without it, only the given chat's history is removed, and a null id keeps all
        // of them.
        if (clearGroups) {
            groups.clear()
        } else if (channelId != null) {
            groups.delete(channelId)
        }
    }

    class NotificationMessage(sender: String?, val text: String)

    companion object
}
