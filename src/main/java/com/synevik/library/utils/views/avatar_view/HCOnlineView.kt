/*
 * Draws an online indicator as three concentric circles, an outline ring, a border ring and an
 * inner fill, centred on the shorter side of the canvas. The view starts GONE. show() and hide()
 * scale it in and out over 200 ms and switch its visibility, and show() cancels any running hide
 * first. Colors change through setColors or setColorResources and reach the paints at the next
 * onDraw. Widths come from the same av_ attributes that HCAvatarView reads, and instance state
 * saves and restores the default color and width fields.
 */
package com.synevik.library.utils.views.avatar_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.ui.helpers.ResourceUtils

class HCOnlineView : View {

    /**
     * Recomputed by updateSize on every draw; a size of 0 makes onDraw skip.
     */
    private var size: Int = 0
    private var fillRadius: Int = 0
    private var offsetX: Int = 0
    private var offsetY: Int = 0

    private var outlineColor = Color.parseColor("#ffffff")
    private var borderColor = Color.parseColor("#ffffff")
    private var onlineColor = Color.parseColor("#5ad782")

    private val outlinePaint = Paint()
    private val borderPaint = Paint()
    private val fillPaint = Paint()

    /**
     * Resolved from resources at construction. These default fields, not the current colors or
     * widths, are what the saved instance state carries.
     */
    private var defaultBorderColor: Int = ContextCompat.getColor(context, R.color.hc_color_white)
    private var onlineColorDefault: Int = Color.parseColor("#5ad782")
    private var defaultBorderWidth: Int = ResourceUtils.getDimensionSize(context, R.dimen.hc_default_border_width)
    private var defaultOutlineWidth : Int = ResourceUtils.getDimensionSize(context, R.dimen.hc_default_outline_width)

    var borderWidth: Int = defaultBorderWidth
    var outlineWidth: Int = defaultOutlineWidth

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {

        visibility = GONE

        if(attrs != null) {
            // Reads the HCAvatarView styleable, so the attribute names are shared with that view.
            context.theme.obtainStyledAttributes(attrs, R.styleable.HCAvatarView, 0, 0).let {
                try {
                    applyAttributes(it)
                } finally {
                    it.recycle()
                }
            }
        }

        // Paint colors set here are overwritten at the start of each onDraw.
        with(borderPaint) {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = borderColor
        }

        with(outlinePaint) {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = borderColor
        }

        with(fillPaint) {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = onlineColor
        }
    }

    private fun applyAttributes(typedArray: TypedArray) {
        borderColor = typedArray.getColor(R.styleable.HCAvatarView_av_border_color, defaultBorderColor)
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.HCAvatarView_av_border_width, defaultBorderWidth)
        outlineWidth = typedArray.getDimensionPixelSize(R.styleable.HCAvatarView_av_outline_width, defaultOutlineWidth)
    }

    private fun updateSize(canvas: Canvas) {
        val height = canvas.height
        val width = canvas.width

        val diameter = Math.min(width, height)
        size = diameter

        // Centres the square in a non-square canvas: 40 x 30 gives diameter 30, offsetX 5 and
        // offsetY 0.
        offsetX = (width - diameter) / 2
        offsetY = (height - diameter) / 2

        // The clamp runs first so fillRadius uses the clamped width: size 30, borderWidth 4 and
        // outlineWidth 2 give (30 - 8 - 4) / 2 = 9.
        clampBorderWidth()
        fillRadius = (size - (2 * borderWidth) - (2 * outlineWidth)) / 2
        val drawRect = Rect(0,0, diameter, diameter)
    }

    private fun clampBorderWidth() {
        val maxBorderWidth = size / 3
        if(maxBorderWidth < borderWidth)
            borderWidth = maxBorderWidth
    }

    fun hide() {

        // Only a visible view animates. GONE is set when the shrink ends, so the view keeps its
        // layout space until then.
        if(visibility == GONE)
            return

        animate()
            .scaleY(0f)
            .scaleX(0f)
            .setDuration(200)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = GONE
                }
            }).start()
    }

    fun setColors(borderColor: Int, outlineColor: Int, onlineColor: Int) {
        this.borderColor = borderColor
        this.outlineColor = outlineColor
        this.onlineColor = onlineColor

        invalidate()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    fun show() {

        // A running hide is cancelled first, so its end does not set GONE after this show.
        animate().setListener(null).cancel()
        // Only a fully shown view returns early. A view caught part way through a hide restarts
        // from scale 0.
        if(visibility == VISIBLE && scaleX == 1f)
            return

        visibility = VISIBLE

        scaleX = 0f
        scaleY = 0f

        animate()
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(200)
            .start()
    }

    /**
     * Resolves the three color resource ids and passes them to setColors.
     */
    fun setColorResources(borderColorRes: Int, outlineColorRes: Int, onlineColorRes: Int) {
        setColors(
            ContextCompat.getColor(context, borderColorRes),
            ContextCompat.getColor(context, outlineColorRes),
            ContextCompat.getColor(context, onlineColorRes)
        )
    }

    public override fun onDraw(canvas: Canvas) {
        updateSize(canvas)

        if(size == 0)
            return

        borderPaint.color = borderColor
        outlinePaint.color = outlineColor
        fillPaint.color = onlineColor

        // Moves the origin to the top-left of the centred square, so circle coordinates run from 0
        // to size.
        canvas.translate(offsetX.toFloat(), offsetY.toFloat())

        // Equals the outer radius: in the example above it is 9 + 4 + 2 = 15, half of size 30.
        val center = fillRadius + borderWidth + outlineWidth

        // Order matters: each smaller circle paints over the larger one. This leaves an outline
        // ring outlineWidth wide, then a border ring borderWidth wide, then the fill.
        canvas.drawCircle(center.toFloat(), center.toFloat(), center.toFloat(), outlinePaint)
        canvas.drawCircle(center.toFloat(), center.toFloat(), (fillRadius + borderWidth).toFloat(), borderPaint)
        canvas.drawCircle(center.toFloat(), center.toFloat(), fillRadius.toFloat(), fillPaint)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The cast assumes the state came from onSaveInstanceState. Only the default fields are
        // restored, then the view redraws.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        defaultBorderColor = savedState.defaultBorderColor
        onlineColorDefault = savedState.onlineColor
        defaultBorderWidth = savedState.defaultBorderWidth
        defaultOutlineWidth = savedState.defaultOutlineWidth

        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)

        savedState.defaultBorderColor = defaultBorderColor
        savedState.onlineColor = onlineColorDefault
        savedState.defaultBorderWidth = defaultBorderWidth
        savedState.defaultOutlineWidth = defaultOutlineWidth

        return savedState
    }

    class SavedState : BaseSavedState {
        var defaultBorderColor: Int = 0
        var onlineColor: Int = 0
        var defaultBorderWidth: Int = 0
        var defaultOutlineWidth: Int = 0

        constructor(superState: Parcelable?) : super(superState)
        /**
         * Reads the four ints in the same order writeToParcel writes them; changing one order
         * without the other mixes up the values.
         */
        constructor(src: Parcel?) : super(src) {
            // A null parcel leaves all four fields at 0.
            src?.apply {
                defaultBorderColor = readInt()
                onlineColor = readInt()
                defaultBorderWidth = readInt()
                defaultOutlineWidth = readInt()
            }
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.apply {
                writeInt(defaultBorderColor)
                writeInt(onlineColor)
                writeInt(defaultBorderWidth)
                writeInt(defaultOutlineWidth)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Parcelable machinery finds it when rebuilding a SavedState from a
         * parcel.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(src: Parcel?): SavedState {
                return SavedState(src)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

}
