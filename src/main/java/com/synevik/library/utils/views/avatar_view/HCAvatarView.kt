package com.synevik.library.utils.views.avatar_view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.ui.helpers.ResourceUtils

/**
 * Base class for avatars
 */
open class HCAvatarView : AppCompatImageView {

    /* Avatar properties */
    var textColor: Int = Color.WHITE
    var backgroundPlaceholderColor: Int = Color.TRANSPARENT

    private val defaultBorderColor = Color.WHITE
    private val defaultBorderWidth: Int = ResourceUtils.getDimensionSize(context, R.dimen.hc_default_border_width)

    var borderColor: Int = defaultBorderColor
    var borderWidth: Int = defaultBorderWidth
    /**
     * A value of zero or below makes onDraw derive the text size from the diameter instead.
     */
    var textSize: Float = -1f
    var textTypeface: Typeface? = null
    var textSizePercentage: Float = 1f
    var backgroundGradient: Boolean = false
    var avatarGradient: Boolean = false
    var placeholderText: CharSequence = "?"
    var iconDrawableScale: Float = 0.5f

    private var viewSize: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    private fun clampBorderWidth() {
        // The border is capped at a third of the measured size, so a 90px view allows at most
        // 30px. The cap writes back to borderWidth, so it also holds on later draws.
        val maxBorderWidth = viewSize / 3
        if(maxBorderWidth < borderWidth)
            borderWidth = maxBorderWidth
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes every property keeps its declared default.
        if(attrs != null) {

            val theme = context.theme
            val typedArray = theme.obtainStyledAttributes(attrs, R.styleable.HCAvatarView, 0, 0)
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            try {
                applyAttributes(typedArray)
            } finally {
                typedArray.recycle()
            }
        }
    }

    private fun applyAttributes(typedArray: TypedArray) {
        backgroundPlaceholderColor = typedArray.getColor(R.styleable.HCAvatarView_av_background_color, Color.TRANSPARENT)
        borderColor = typedArray.getColor(R.styleable.HCAvatarView_av_border_color, defaultBorderColor)
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.HCAvatarView_av_border_width, defaultBorderWidth)
        textSizePercentage = typedArray.getFloat(R.styleable.HCAvatarView_av_text_size_percentage, 1f)
        avatarGradient = typedArray.getBoolean(R.styleable.HCAvatarView_av_avatar_gradient, false)
        backgroundGradient = typedArray.getBoolean(R.styleable.HCAvatarView_av_background_gradient, false)

        // A resource id of 0 means no font family was set, so textTypeface stays null.
        typedArray.getResourceId(R.styleable.HCAvatarView_android_fontFamily, 0).let { resource ->
            if(resource != 0) {
                textTypeface = ResourcesCompat.getFont(context, resource)
            }
        }
    }

    /* View sizings */
    private fun updateSize(canvas: Canvas) {
        val height = canvas.height
        val width = canvas.width

        val diameter = Math.min(width, height)

        // viewSize is the shorter side of the canvas. onDraw skips drawing when it is zero.
        viewSize = diameter

        val offsetX = (width - diameter) / 2
        val offsetY = (height - diameter) / 2

        val radius = (diameter - 2 * borderWidth) / 2
        val drawRect = Rect(0, 0, diameter, diameter)

        clampBorderWidth()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Drawing is rebuilt from the current properties on every onDraw, so a redraw is enough to
        // reflect a state change.
        invalidate()
    }

    /**
     * A new AvatarDrawable is allocated on each draw, which is why the DrawAllocation lint warning
     * is suppressed.
     */
    @SuppressLint("DrawAllocation")
    public override fun onDraw(canvas: Canvas) {

        updateSize(canvas)

        if(viewSize == 0)
            return

        val avatarBuilder = AvatarDrawable.AvatarBuilder()
        avatarBuilder.setImage(drawable)
        avatarBuilder.setText(placeholderText)
        // The builder gets the shorter side, the same as viewSize.
        avatarBuilder.setDiameter(viewSize.toFloat())
        avatarBuilder.setTextColor(textColor)
        // Without an explicit textSize the text is a third of the diameter, then scaled. A 120px
        // diameter with a 0.5 percentage gives 20px.
        avatarBuilder.setTextSize((if(textSize <= 0f) avatarBuilder.diameter / 3 else textSize) * textSizePercentage)
        avatarBuilder.setBorderColor(borderColor)
        avatarBuilder.setBackgroundColor(backgroundPlaceholderColor)
        avatarBuilder.setBorderWidth(borderWidth)
        avatarBuilder.setShowGradient(backgroundGradient)
        avatarBuilder.setShowImageGradient(avatarGradient)
        avatarBuilder.setTypeface(textTypeface)
        avatarBuilder.setImageRatio(iconDrawableScale)

        AvatarDrawable(avatarBuilder).draw(canvas)
    }

    companion object
}
