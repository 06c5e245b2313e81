/*
 * Shows a toolbar stack of up to three overlapping agent avatars, plus a "+N" avatar when there
 * are more agents, and builds a matching text of their first names. setAgents stores the list and
 * builds the avatar views. Each view is revealed by a fade-in, and once the fade finishes or is
 * skipped, OnlineBadgeManager adds an online badge at the same position. After a delay that grows
 * with the number of avatars, each visible agent's online flag is pushed to its badge. setDesign
 * must run before setAgents because binding reads the theme, and a later, different list fades the
 * whole view out and rebuilds it.
 */
package com.synevik.library.utils.views.toolbar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.synevik.library.R
import com.synevik.library.chat.Participant
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.ui.helpers.ImageUtils
import com.synevik.library.ui.helpers.ResourceUtils
import com.synevik.library.ui.helpers.StringUtils
import com.synevik.library.ui.helpers.resolveColor
import com.synevik.library.ui.helpers.show
import com.synevik.library.ui.helpers.dpToPxInt
import com.synevik.library.utils.views.avatar_view.HCAvatarView

class HCAgentsView : FrameLayout {

    /**
     * Adds badges as children of this same layout, so removeAllViews here also removes them.
     */
    private val onlineBadgeManager = OnlineBadgeManager(this)

    /**
     * Reading this before setDesign throws UninitializedPropertyAccessException, and every avatar
     * bind reads it.
     */
    private lateinit var theme: HCTheme
    private val agents = mutableListOf<Participant>()
    /**
     * Number of real agent avatars shown, capped at 3. It is set by populateViews and
     * getAgentsNames and read by scheduleOnlineUpdate.
     */
    private var visibleCount = 0
    /**
     * Highest position already revealed; setAgents resets it to -1 so that the next build reveals
     * every view again.
     */
    private var lastAnimatedIndex = -1
    private var animationEnabled = false

    /**
     * Only an AttributeSet constructor exists, so the view is built with attributes, as by layout
     * inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        )
        // Forcing LTR keeps the left-margin stacking, and so the avatar order, the same in
        // right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        context.resources.getBoolean(R.bool.hc_ltr)
    }

    /**
     * Runs directly when animation is off and at the end of fadeOutAndReset, whose fade left alpha
     * at 0, so alpha goes back to 1 before rebuilding.
     */
    private fun resetViews() {
        removeAllViews()
        alpha = 1f
        populateViews()
    }

    /**
     * Inflates one avatar item as a square of the toolbar icon size, with a left margin that grows
     * with position so the items overlap. For example, with a margin dimension of 20px, position 2
     * sits 40px from the left and the overflow item at position 3 sits at 60px.
     */
    private fun createAgentView(
        participant: Participant,
        position: Int,
        isOverflowView: Boolean = false
    ): View {
        val view = View.inflate(context, R.layout.layout_hc_agents_item, null)
        bindAgentView(view, participant.avatarUrl, participant.color, participant.name, isOverflowView)
        val size = ResourceUtils.getDimensionSize(view.context, R.dimen.hc_icon_toolbar_size)
        val layoutParams = LayoutParams(
            size,
            size,
            Gravity.CENTER_VERTICAL
        )
        val margin = position * ResourceUtils.getDimensionSize(
            view.context,
            R.dimen.hc_agents_view_margin
        )
        layoutParams.setMargins(margin, 0, 0, 0)
        view.layoutParams = layoutParams
        return view
    }

    /**
     * Fades the whole view out over 500 ms and rebuilds only when the fade ends; the old avatars
     * stay visible during the fade because setAgents does not remove them.
     */
    private fun fadeOutAndReset() {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = 500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    resetViews()
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}

            })
            start()
        }
    }

    /**
     * number is the reveal index (the count of real avatars), while position fixes the item's
     * place and badge key at POS_OVERFLOW_VIEW. The label counts agents beyond the first three, so
     * 7 agents give "+4".
     */
    private fun addOverflowView(number: Int, position: Int, color: Int) {
        val overflowParticipant = Participant().apply {
            name = "+${agents.size - 3}"
            this.color = color
        }
        val overflowView =
            createAgentView(overflowParticipant, position, true)

        revealViewAt(overflowView, number) { onlineBadgeManager.attachOnlineView(overflowView, position) }
        addView(overflowView)
    }

    /**
     * Index i waits (i + 1) * 150 ms and fades for 150 ms, so indexes 0 to 3 appear one after
     * another, the fourth starting at 600 ms. Index -1 uses the fixed 150 ms delay and 300 ms
     * duration instead.
     */
    private fun animateViewIn(view: View, index: Int, onAnimationEnd: (() -> Unit)?) {
        val first = index == -1
        val enterDelay = (index + 1) * ENTER_ANIMATION_DURATION
        view.alpha = 0f
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            startDelay =
                if (first) ENTER_ANIMATION_FROM_EMPTY_DELAY else enterDelay.toLong()
            duration =
                if (first) ENTER_ANIMATION_FROM_EMPTY_DURATION else ENTER_ANIMATION_DURATION.toLong()
            // The listener runs the callback on cancel as well as on end, so the badge is still
            // attached if the fade is cut short.
            addListener(CallbackAnimatorListener(onAnimationEnd))
            start()
        }
    }

    // Only views at a higher index than the last revealed one are shown again
    private fun revealViewAt(view: View?, index: Int, onAnimationEnd: (() -> Unit)?) {
        if (view == null) return
        if (index > lastAnimatedIndex) {
            // Without animation the callback runs at once, so badges are attached without waiting.
            if (animationEnabled) {
                animateViewIn(view, index, onAnimationEnd)
            } else {
                onAnimationEnd?.invoke()
            }
            lastAnimatedIndex = index
        }
    }

    /**
     * Colour passed to the overflow avatar; white when the theme gives no placeholder background.
     */
    private fun getDefaultAvatarColor(): Int {
        return theme.toolbarArea.avatarTheme?.avatarPlaceholderBackgroundColor ?: Color.WHITE
    }

    private fun addAgentView(participant: Participant, position: Int) {
        val view =
            createAgentView(participant, position)

        revealViewAt(view, position) { onlineBadgeManager.attachOnlineView(view, position) }
        addView(view)
    }

    private fun bindAgentView(
        view: View,
        avatarUrl: String?,
        color: Int,
        name: String?,
        isOverflowView: Boolean
    ) {
        val avatarView = view.findViewById<HCAvatarView>(R.id.hc_avatar)
        val avatarTheme = theme.toolbarArea.avatarTheme
        // Border colour is the custom main colour when one is set, otherwise the toolbar
        // background.
        val backgroundColor = if (theme.usesCustomMainColor()) {
            theme.mainColor
        } else {
            theme.toolbarArea.backgroundColor ?: R.color.hc_color_white
        }
        // A theme placeholder background overrides the participant colour for every avatar.
        val resolvedColor = avatarTheme?.avatarPlaceholderBackgroundColor?.let { placeholderBgColor ->
            view.resolveColor(placeholderBgColor)
        } ?: color
        // With a custom main colour, real avatars that use default avatar colours get white text
        // and all other avatars get the main colour. Without a custom main colour, text uses the
        // theme placeholder text colour or black.
        val textColor = if (theme.usesCustomMainColor()) {
            if (avatarTheme != null
                    && avatarTheme.useDefaultAvatarColors
                    && !isOverflowView) {
                R.color.hc_color_white
            } else {
                theme.mainColor
            }
        } else {
            avatarTheme?.avatarPlaceholderTextColor ?: android.R.color.black
        }
        avatarView.apply {
            this.textColor = view.resolveColor(textColor)
            backgroundPlaceholderColor = resolvedColor
            // The overflow avatar shows its "+N" label as is, with smaller text and no gradient;
            // real avatars show initials.
            textSizePercentage = if (isOverflowView) OVERFLOW_TEXT_PERCENTAGE else TEXT_PERCENTAGE
            placeholderText = if (isOverflowView) name ?: "?" else StringUtils.getInitials(name)
            backgroundGradient = !isOverflowView
            textTypeface = ResourcesCompat.getFont(avatarView.context, R.font.avenir_demi)
            borderColor = view.resolveColor(backgroundColor)
            borderWidth = context.dpToPxInt(2)
            show()
            // The image is loaded only for a non-blank URL; otherwise the placeholder stays.
            if (!avatarUrl.isNullOrBlank()) {
                ImageUtils.loadImage(this, avatarUrl)
            }
        }
    }

    private fun populateViews() {
        // With 5 agents this gives three avatars at positions 0 to 2 and an overflow avatar at 3.
        // With 2 agents it gives two avatars and no overflow.
        visibleCount = if (agents.size > 3) 3 else agents.size
        for (i in 0 until visibleCount) {
            addAgentView(agents[i], i)
        }
        if (visibleCount < agents.size) {
            addOverflowView(visibleCount, POS_OVERFLOW_VIEW, getDefaultAvatarColor())
        }
        scheduleOnlineUpdate(agents)
    }

    // Online badges are updated once the avatars have had time to appear
    private fun scheduleOnlineUpdate(agents: List<Participant>) {
        // The delay counts the visible avatars plus one, plus one more for the overflow, at 450 ms
        // each. So 5 agents give (3 + 2) * 450 = 2250 ms, and 2 agents give (2 + 1) * 450 = 1350
        // ms.
        val viewsCount = if (visibleCount < this.agents.size) {
            visibleCount + 2
        } else {
            visibleCount + 1
        }
        val delay = viewsCount * ENTER_ANIMATION_DELAY
        // The posted loop reads the list passed in rather than the stored one, and it catches
        // exceptions per agent so that one failure does not stop the rest.
        postDelayed({
            for (i in 0 until visibleCount) {
                try {
                    onlineBadgeManager.updateOnlineState(agents[i].isOnline, i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, delay.toLong())
    }

    /**
     * Ignores null or empty input, leaving the views and the stored list as they are.
     */
    private fun setItems(agents: List<Participant>?) {
        if (agents == null || agents.isEmpty()) return
        removeAllViews()
        this.agents.clear()
        this.agents.addAll(agents)
    }

    /**
     * In LTR, the agents Ann, Bob, Cy and Dee give "Ann, Bob, Cy " followed by the more-agents
     * string for 1. Without LTR, that string and a space come first. Agents without a first name
     * are skipped.
     */
    fun getAgentsNames(): String {
        visibleCount = if (agents.size > 3) 3 else agents.size
        val builder = StringBuilder()
        val isLtr = context.resources.getBoolean(R.bool.hc_ltr)
        if (visibleCount < agents.size && !isLtr) {
            builder.append(context.getString(R.string.hc_more_agents, agents.size - visibleCount))
            builder.append(" ")
        }
        for (i in 0 until visibleCount) {
            agents[i].firstName?.let {
                builder.append(it)
                if (i < visibleCount - 1)
                    builder.append(", ")
                else
                    builder.append(" ")
            }
        }
        if (visibleCount < agents.size && isLtr) {
            builder.append(context.getString(R.string.hc_more_agents, agents.size - visibleCount))
        }
        return builder.toString()
    }

    fun setAgents(agents: List<Participant>?) {
        // Null or empty lists are ignored, so this call cannot clear the avatars.
        if (agents == null || agents.isEmpty()) return
        // Reset so that every rebuilt view passes the reveal check in revealViewAt.
        this.lastAnimatedIndex = -1
        if (this.agents.isEmpty()) {
            setItems(agents)
            populateViews()
        } else {
            // A list with the same agents in the same order only refreshes online state; the
            // stored list and the avatars stay as they are.
            if (agents == this.agents) {
                scheduleOnlineUpdate(agents)
            } else {
                // Old avatars stay until resetViews removes them, so they can fade out first.
                this.agents.clear()
                this.agents.addAll(agents)
                if (animationEnabled) {
                    fadeOutAndReset()
                } else {
                    resetViews()
                }
            }
        }
    }

    /**
     * When no agent has the id, indexOfFirst gives -1 and the badge update finds nothing to
     * change.
     */
    fun setAgentOnline(online: Boolean, id: Int) {
        val index = agents.indexOfFirst { it.serverId == id }
        onlineBadgeManager.updateOnlineState(online, index)
    }

    /**
     * Affects only badges created after this call, since colours are read when a badge is built.
     */
    fun setOnlineColors(borderColor: Int, onlineColor: Int) {
        onlineBadgeManager.setColors(borderColor, onlineColor)
    }

    /**
     * Read at each reveal and at each list change; animations already running are not affected.
     */
    fun setAnimationEnabled(animationEnabled: Boolean) {
        this.animationEnabled = animationEnabled
    }

    fun setDesign(theme: HCTheme) {
        this.theme = theme
    }

    /**
     * Adapts a nullable callback to an animator listener; animateViewIn uses it.
     */
    class CallbackAnimatorListener(private val callback: (() -> Unit)?) : Animator.AnimatorListener {

        override fun onAnimationStart(animator: Animator) {}

        override fun onAnimationEnd(animator: Animator) {
            callback?.invoke()
        }

        override fun onAnimationCancel(animator: Animator) {
            callback?.invoke()
        }

        override fun onAnimationRepeat(animator: Animator) {}
    }

    companion object {
        const val TEXT_PERCENTAGE = 0.82f
        const val OVERFLOW_TEXT_PERCENTAGE = 0.75f

        /**
         * Position, and badge key, of the overflow avatar, right after the three real ones.
         */
        const val POS_OVERFLOW_VIEW = 3

        const val ENTER_ANIMATION_DURATION = 150
        /**
         * Per-view wait before online states are applied, used by scheduleOnlineUpdate.
         */
        const val ENTER_ANIMATION_DELAY = 450L

        const val ENTER_ANIMATION_FROM_EMPTY_DURATION = 2 * ENTER_ANIMATION_DURATION.toLong()
        const val ENTER_ANIMATION_FROM_EMPTY_DELAY = 150L
    }

}
