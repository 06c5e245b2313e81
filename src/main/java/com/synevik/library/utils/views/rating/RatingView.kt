/*
 * Builds a card-shaped rating prompt, with a title over a row of three icon-and-label items, and
 * passes the rating the user picks to a callback. The constructor resolves colors from the theme,
 * and initView then nests a CardView, a vertical content container, the title and the item row. A
 * touch listener on the row tracks which item is under the finger, restyles that item with a color
 * picked by its index and lifts its icon. On ACTION_UP over an item it calls the callback once.
 * The selectionMade flag is never cleared here, so later releases report nothing.
 */
package com.synevik.library.utils.views.rating

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.synevik.library.R
import com.synevik.library.core.options.design.HCChatAreaTheme
import com.synevik.library.ui.helpers.ColorUtils
import com.synevik.library.ui.helpers.dpToPxInt
import com.synevik.library.ui.helpers.getColor

internal class RatingView : FrameLayout {

    /**
     * Colors are assigned before initView because the child builders read them. Both the title and
     * the unselected labels use the tint that ColorUtils picks for the card background. The root
     * stays transparent so only the card is drawn.
     */
    constructor(context: Context, theme: HCChatAreaTheme, ratingListener: (Int) -> Unit) : super(context) {
        backgroundColor = getColor(context, theme.additionalMessagesBackgroundColor)
        titleColor = ColorUtils.getTintForColor(backgroundColor)
        unselectedTextColor = ColorUtils.getTintForColor(backgroundColor)
        this.ratingListener = ratingListener
        setBackgroundColor(Color.TRANSPARENT)
        initView()
    }

    private val backgroundColor: Int
    private val titleColor: Int
    private val unselectedTextColor: Int
    /**
     * Indexed by item position (0 poor, 1 average, 2 great), so it must stay in the same order as
     * the items added in createButtonsContainer.
     */
    private val ratingColors = arrayOf(
        getColor(context, R.color.hc_color_rate_poor),
        getColor(context, R.color.hc_color_rate_average),
        getColor(context, R.color.hc_color_rate_grate)
    )
    private val ratingListener: (Int) -> Unit

    /**
     * When true, paints a highlight behind the pressed item.
     */
    var debug = false
    /**
     * Sizes are in dp and are converted with dpToPxInt only while children are built in the
     * constructor, so changing them afterwards does not touch existing views. The icon sits at the
     * bottom of its 75dp container, leaving 5dp above it.
     */
    var iconSize = 70
    var iconContainerSize = 75
    var titleMarginHorizontal = 30
    var titleContainerMarginVertical = 10
    var buttonsContainerPaddingHorizontal = 10
    var buttonsContainerPaddingVertical = 10
    var mainContainerPaddingHorizontal = 10
    var mainContainerPaddingVertical = 10
    var marginHorizontal = 10
    var marginVertical = 10
    var cardRadius = 4

    /**
     * Set after the first reported rating and checked before reporting, so the callback fires at
     * most once per view.
     */
    private var selectionMade = false

    private fun createButtonsContainer(): View {
        return LinearLayout(context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            // A single weighted, zero-width params object is shared by the three items, so they
            // split the row width equally.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
            context.dpToPxInt(buttonsContainerPaddingHorizontal).also {
                setPadding(
                    it,
                    context.dpToPxInt(buttonsContainerPaddingVertical),
                    it,
                    context.dpToPxInt(buttonsContainerPaddingVertical)
                )
            }
            addView(
                createRatingItem(params, R.drawable.ic_hc_rating_sad, R.string.hc_chat_rating_values_poor)
            )
            addView(
                createRatingItem(params, R.drawable.ic_hc_rating_indifferent, R.string.hc_chat_rating_values_average)
            )
            addView(
                createRatingItem(params, R.drawable.ic_hc_rating_happiness, R.string.hc_chat_rating_values_great)
            )
            // The listener sits on the row, not on each item, so item bounds and event coordinates
            // are both in the row's coordinate space.
            setOnTouchListener(RatingTouchListener())
        }
    }

    /**
     * Each item is a vertical layout holding a FrameLayout that wraps the icon, followed by a
     * label. RatingTouchListener relies on this shape: it restyles TextView children and animates
     * the first child of the ViewGroup child.
     */
    private fun createRatingItem(params: LinearLayout.LayoutParams, icon: Int, text: Int): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = params
            gravity = Gravity.CENTER_HORIZONTAL
            val dpIconSize = context.dpToPxInt(iconSize)
            val dpIconContainerSize = context.dpToPxInt(iconContainerSize)
            addView(AppCompatImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(dpIconSize, dpIconSize).apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                }
                setImageResource(icon)
            }.run {
                FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(dpIconContainerSize, dpIconContainerSize)
                }.apply {
                    addView(this@run)
                }
            })
            addView(AppCompatTextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                typeface = ResourcesCompat.getFont(context, R.font.avenir_regular)
                layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                setText(text)
                gravity = Gravity.CENTER
                setTextColor(unselectedTextColor)
            })
            (getChildAt(1).layoutParams as MarginLayoutParams).apply {
                setMargins(0, context.dpToPxInt(6), 0, 0)
            }
        }
    }

    private fun createContentContainer(): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            context.dpToPxInt(mainContainerPaddingHorizontal).also {
                setPadding(
                    it,
                    context.dpToPxInt(mainContainerPaddingVertical),
                    it,
                    context.dpToPxInt(mainContainerPaddingVertical)
                )
            }
            addView(createTitleView())
            addView(createButtonsContainer())
        }
    }

    private fun createTitleView(): TextView {
        val marginHorizontal = context.dpToPxInt(titleMarginHorizontal)
        val marginVertical = context.dpToPxInt(titleContainerMarginVertical)
        return AppCompatTextView(context).apply {
            layoutParams =
                    LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
                    }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER
            typeface = ResourcesCompat.getFont(context, R.font.avenir_demi)
            setText(R.string.hc_rating_title)
            setTextColor(titleColor)
        }
    }

    private fun initView() {
        val cv = CardView(context).apply {
            radius = context.dpToPxInt(cardRadius).toFloat()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                val marginHorizontal = context.dpToPxInt(marginHorizontal)
                val marginVertical = context.dpToPxInt(marginVertical)
                setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
            }
            setCardBackgroundColor(backgroundColor)
            addView(createContentContainer())
        }
        addView(cv)
    }

    /**
     * getSize drops the mode bits, which leaves MeasureSpec.UNSPECIFIED with that size.
     * FrameLayout therefore sizes its height to fit its content instead of being held to the
     * parent's height limit.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.getSize(heightMeasureSpec))
    }

    // Highlights the rating item under the finger and reports its 1-based rating once, when the touch ends
    private inner class RatingTouchListener : OnTouchListener {
        /**
         * The item currently highlighted, or null when none is. It is cleared on UP and CANCEL.
         */
        private var pressedView: View? = null

        /**
         * Bounds are inclusive at both ends, and a null view is never inside.
         */
        private fun isPointInside(view: View?, x: Float, y: Float): Boolean {
            return view?.let {
                x in it.left.toFloat()..it.right.toFloat() && y in it.top.toFloat()..it.bottom.toFloat()
            } ?: false
        }

        /**
         * index picks the highlight color from ratingColors, and getOrNull skips the color for an
         * out-of-range index. On deselect the index is ignored. A null view, or one that is not a
         * ViewGroup, is left alone.
         */
        private fun setItemSelected(omView: View?, selected: Boolean, index: Int) {
            (omView as? ViewGroup)?.also {
                if (selected) {
                    if (debug) {
                        it.setBackgroundColor(Color.parseColor("#fffff000"))
                    }
                    for (v in it.children) {
                        if (v is TextView) {
                            v.typeface = ResourcesCompat.getFont(it.context, R.font.avenir_demi)
                            ratingColors.getOrNull(index)?.let { color -> v.setTextColor(color) }
                        }
                        // The icon container is the only ViewGroup child, and its first child is
                        // the icon. The icon is lifted 15px over 300ms.
                        if (v is ViewGroup && v.childCount > 0) {
                            v.getChildAt(0).also { iv ->
                                iv.animate().translationY(-15f).setDuration(300).start()
                            }
                        }
                    }
                } else {
                    if(debug) {
                        it.setBackgroundColor(Color.TRANSPARENT)
                    }
                    for (v in it.children) {
                        if (v is TextView) {
                            v.typeface = ResourcesCompat.getFont(it.context, R.font.avenir_regular)
                            v.setTextColor(unselectedTextColor)
                        }
                        if (v is ViewGroup && v.childCount > 0) {
                            v.getChildAt(0).also { iv ->
                                iv.animate().cancel()
                                iv.animate().translationY(0f).setDuration(300).start()
                            }
                        }
                    }
                }
            }
        }

        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            (v as? ViewGroup)?.also { container ->
                val action = event.action
                val x = event.x
                val y = event.y
                // When the finger is still inside the highlighted item, the listener returns
                // without changes. Otherwise it looks for the child under the point. For example,
                // if the finger slides from item 0 to item 2, item 0 is deselected and child 2
                // becomes pressedView, colored with ratingColors[2]. Over padding or gaps the
                // index stays -1, getChildAt(-1) yields null, and nothing is highlighted.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    val pressedInSame = isPointInside(pressedView, x, y)
                    if (pressedView != null && pressedInSame) {
                        return false
                    } else {
                        var pressedChildIndex = -1
                        for ((index, view) in container.children.withIndex()) {
                            if (x in view.left.toFloat()..view.right.toFloat() && y in view.top.toFloat()..view.bottom.toFloat()) {
                                pressedChildIndex = index
                                break
                            }
                        }
                        setItemSelected(pressedView, false, pressedChildIndex)
                        pressedView = container.getChildAt(pressedChildIndex)
                        setItemSelected(pressedView, true, pressedChildIndex)
                    }
                    // Consuming DOWN keeps later MOVE, UP and CANCEL events coming to this
                    // listener for the same gesture.
                    return true
                } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    // indexOfChild(null) is -1, so releasing away from every item reports nothing.
                    // Releasing over the average item gives index 1.
                    val index = container.indexOfChild(pressedView)
                    if(action == MotionEvent.ACTION_UP && index >= 0) {
                        if(!selectionMade) {
                            // Ratings are 1-based: poor is 1, average is 2, great is 3. Only UP
                            // reports the rating.
                            ratingListener(index + 1)
                            selectionMade = true
                        }
                    }
                    // The highlight is cleared on both release and cancel, whether or not a rating
                    // was reported.
                    setItemSelected(pressedView, false, -1)
                    pressedView = null
                }
            }
            // Other actions, and calls where v is not a ViewGroup, fall through to false.
            return false
        }

    }

}
