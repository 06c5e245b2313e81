/*
 * Extension helpers for views, compiled into a class named ViewUtils for Java callers. They cover
 * visibility and fades, focusing on touch, tinting, dividers, avatar setup and list position
 * checks. Fades share the view's ViewPropertyAnimator, so fadeIn cancels a running fadeOut before
 * its GONE end action fires. setupAvatar relies on StringUtils for initials and ImageUtils for
 * loading.
 */
@file:JvmName("ViewUtils")

package com.synevik.library.ui.helpers

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.api.clear
import com.synevik.library.R
import com.synevik.library.utils.views.avatar_view.HCAvatarView
import com.synevik.library.utils.views.divider.DividerItemDecoration


fun View.resolveColor(@ColorRes colorResId: Int): Int {
    return context.getColorCompat(colorResId)
}

fun EditText.getTextString(): String? {
    return this.text?.toString()
}

fun Drawable.setTint(context: Context, @ColorRes colorResId: Int) {
    // Replaces any existing color filter. SRC_IN paints the color only where the drawable is
    // opaque, so its alpha shape is kept.
    setColorFilter(PorterDuffColorFilter(context.getColorCompat(colorResId), PorterDuff.Mode.SRC_IN))
}

fun View.setGone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.setInvisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

fun View.fadeOut(durationMillis: Long = 100L) {
    if (visibility != View.GONE) {
        // GONE is applied only when the fade ends normally. A cancel, such as the one fadeIn
        // starts with, skips the end action and leaves visibility unchanged.
        animate()
            .setDuration(durationMillis)
            .alpha(0f)
            .withEndAction { visibility = View.GONE }
    }
}

fun View.fadeIn(durationMillis: Long = 100L) {
    animate().cancel()
    // Only a hidden view restarts from alpha 0. An already visible view animates from its current
    // alpha up to 1, for example from 0.4 halfway through a fade-out.
    if (visibility != View.VISIBLE) {
        alpha = 0f
        visibility = View.VISIBLE
    }
    animate()
        .setDuration(durationMillis)
        .alpha(1f)
}

fun View?.setupFocusOnTouch(
    focusableView: View? = null,
    focusChangeListener: (() -> Unit)? = null
) {
    // A null receiver does nothing. The listener keeps its own lastDownTime, and it always returns
    // false so the view's own touch handling still runs.
    this?.let { touchView ->
        touchView.setOnTouchListener(object : View.OnTouchListener {
            var lastDownTime = 0L
            private val handler: (View) -> Unit = {
                it.context.hideKeyboard()
                (focusableView ?: it).let { focusView ->
                    focusView.isFocusable = true
                    focusView.isClickable = true
                    focusView.isFocusableInTouchMode = true
                    focusView.requestFocus()
                }
                focusChangeListener?.invoke()
            }

            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> lastDownTime = System.currentTimeMillis()
                    MotionEvent.ACTION_UP -> {
                        // Only a release within 400ms of the press counts as a tap and
                        // triggers performClick, unless the view's own handling clicks it.
                        if (lastDownTime + 400 > System.currentTimeMillis()) {
                            // Read before handler runs, because handler can make this same view
                            // clickable when focusableView is null.
                            val clickedByView = touchView.isClickable
                            handler(view)
                            if (!clickedByView) touchView.performClick()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Dragging below the view's bottom edge also focuses, and it fires again
                        // for each later move event there.
                        if (motionEvent.y > touchView.height) {
                            handler(view)
                        }
                    }
                }
                return false
            }
        })
    }
}

fun View.setVisibleOrGone(isVisible: Boolean) {
    // False gives GONE, which frees the view's space. setVisibleOrInvisible uses INVISIBLE,
    // which keeps it.
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.setVisibleOrInvisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun ImageView.tintImageRes(@ColorRes resColorId: Int) {
    val color = context.getColorCompat(resColorId)
    this.tintImage(color)
}

fun ImageView.tintImage(@ColorInt color: Int) {
    this.setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun View?.removeFromParent() {
    // Nothing happens for a null view, a view without a parent, or a parent that is not a
    // ViewGroup.
    if (this != null && this.parent != null && this.parent is ViewGroup) {
        val parent = (this.parent as ViewGroup)
        parent.removeView(this)
    }
}

fun View.isVisible(): Boolean {
    // Checks only this view's own flag, so a VISIBLE view inside a hidden parent or at alpha 0
    // still counts.
    return visibility == View.VISIBLE
}

fun View.show() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun RecyclerView.addDividerDecoration(
    @DrawableRes separatorDrawableRes: Int,
    orientation: Int = RecyclerView.VERTICAL,
    skipStart: Int = 0,
    skipEnd: Int = 0,
    tintColor: Int? = null
) {
    // When hc_ltr is false, skipStart and skipEnd are swapped before they reach
    // DividerItemDecoration. A drawable that resolves to null adds no decoration.
    val isLtr = context.resources.getBoolean(R.bool.hc_ltr)
    ContextCompat.getDrawable(context, separatorDrawableRes)?.let { drawable ->
        val itemDecoration =
            DividerItemDecoration(
                drawable,
                if (isLtr) skipStart else skipEnd,
                if (isLtr) skipEnd else skipStart,
                tintColor
            )
        itemDecoration.setOrientation(orientation)
        addItemDecoration(itemDecoration)
    }
}

@JvmOverloads
fun HCAvatarView.setupAvatar(
    url: String?,
    name: String?,
    backgroundColor: Int,
    placeholderDrawable: Drawable? = null,
    colorsResId: Int? = null
) {
    with(this) {
        val initials = StringUtils.getInitials(name)
        // Cancels any Coil request still attached to this view, so an earlier avatar load cannot
        // land after this setup.
        clear()
        textColor = colorsResId ?: -1
        backgroundPlaceholderColor = backgroundColor
        backgroundGradient = true
        avatarGradient = false
        placeholderText = initials
        textTypeface = ResourcesCompat.getFont(context, R.font.avenir_medium)
        when {
            // With no url, the image becomes placeholderDrawable when one is given, otherwise
            // null. The initials, colors and typeface set above apply either way.
            url.isNullOrBlank() -> {
                if (placeholderDrawable != null) {
                    setImageDrawable(placeholderDrawable)
                } else {
                    setImageDrawable(null)
                    clear()
                }
            }
            else -> {
                // Uses the cropped load path, which does nothing while isContextAlive() is false.
                ImageUtils.loadImage(
                    this,
                    url
                )
            }
        }
    }
}

fun RecyclerView.isLastVisiblePosition(position: Int): Boolean {
    val linearLayoutManager =
        layoutManager as? LinearLayoutManager
    // False when the layout manager is not a LinearLayoutManager, since a null result never equals
    // an Int. When nothing is visible, findLastVisibleItemPosition returns
    // RecyclerView.NO_POSITION (-1).
    return linearLayoutManager?.findLastVisibleItemPosition() == position
}
