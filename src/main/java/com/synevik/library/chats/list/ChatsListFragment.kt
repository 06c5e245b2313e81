/*
 * Shows a paged, themed list of chats in a RecyclerView, with a placeholder for loading, empty and
 * error states, a button that starts a new chat, and an indicator for chats that arrive while the
 * list is scrolled down. onViewCreated builds the views and asks the view model for the first
 * page. observeViewModel then routes the full list, single-chat updates, both loading-state
 * streams and online-status events into the adapter and placeholder. The endless scroll listener
 * requests further pages, and a RUNNING state for the first page clears the adapter and resets
 * that listener. Navigation goes through a ChatsNavigator taken from the host while attached.
 */
package com.synevik.library.chats.list

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R
import com.synevik.library.ui.helpers.addDividerDecoration
import com.synevik.library.ui.helpers.dpToPx
import com.synevik.library.ui.helpers.dpToPxInt
import com.synevik.library.ui.helpers.fadeIn
import com.synevik.library.ui.helpers.fadeOut
import com.synevik.library.ui.helpers.getColor
import com.synevik.library.ui.helpers.ColorUtils.getContrastingColor
import com.synevik.library.ui.helpers.ColorUtils.getTintForColor
import com.synevik.library.ui.helpers.isLastVisiblePosition
import com.synevik.library.ui.helpers.isVisible
import com.synevik.library.ui.helpers.sendEventBroadcast
import com.synevik.library.paging.EndlessScrollListener
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.chat.ChatState
import com.synevik.library.chat.Participant
import com.synevik.library.e.b.c.chatlist.ChatListAdapter
import com.synevik.library.utils.views.pre_chat_form.FormItemDecoration
import com.synevik.library.viewmodel.BaseChatViewModel
import com.synevik.library.viewmodel.BaseFragment
import com.synevik.library.utils.views.placeholder.PlaceholderView
import com.synevik.library.utils.views.toolbar.HCToolbarView
import androidx.appcompat.widget.AppCompatImageButton
import org.koin.androidx.viewmodel.ext.android.viewModel
import top.defaults.drawabletoolbox.DrawableBuilder

internal class ChatsListFragment : BaseFragment(R.layout.fragment_hc_chats) {

    /**
     * Each accessor looks its view up again on every read through requireView, so reading one
     * before onViewCreated or after the view is destroyed throws IllegalStateException.
     */
    private val chats_list get() = requireView().findViewById<RecyclerView>(R.id.chats_list)
    private val place_holder get() = requireView().findViewById<PlaceholderView>(R.id.place_holder)
    private val toolbar_view get() = requireView().findViewById<HCToolbarView>(R.id.toolbar_view)
    private val create_chat get() = requireView().findViewById<AppCompatImageButton>(R.id.create_chat)
    private val new_chats_indicator get() = requireView().findViewById<View>(R.id.new_chats_indicator)

    /**
     * Created by setupChatsList for each view, so the layout manager is read only after it is
     * assigned. Reading it earlier would make the cast to LinearLayoutManager throw.
     */
    private lateinit var scrollListener: EndlessScrollListener

    /**
     * Turns reaching the end of the list into viewModel.loadPage(page); it is bound to the list's
     * current layout manager, so a new one is made for each view.
     */
    private fun createScrollListener(): EndlessScrollListener {
        val layoutManager = chats_list.layoutManager as LinearLayoutManager

        return object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.loadPage(page)
            }
        }
    }

    /**
     * Set in onAttach only when the host context implements ChatsNavigator and cleared in
     * onDetach; every call uses ?. so navigation does nothing while it is null.
     */
    private var navigator: ChatsNavigator? = null

    /**
     * Opens the tapped chat with clearStack set; the index passed is the view model's unread chats
     * count minus one, so 3 unread chats give index 2.
     */
    private fun openChatItem(chat: ChatState) {
        val position = if (chat.unreadCount > 0) viewModel.unreadChatsCount
        else viewModel.unreadChatsCount

        navigator?.openChat(
            chatId = chat.chatId,
            messageIds = chat.messageIds,
            isUrgent = chat.isUrgent,
            isBroadcast = chat.isBroadcast,
            customerId = chat.customerId,
            clearStack = true,
            index = position - 1
        )
    }

    private val viewModel: ChatsListViewModel by viewModel()

    override fun provideViewModel(): BaseChatViewModel {
        return viewModel
    }

    /**
     * Receives every emission of chatsLiveData and hands the whole list to the adapter's
     * mergeChats.
     */
    private fun submitChats(chats: List<ChatState>) {
        getChatsAdapter().mergeChats(chats)
    }

    // 0: added, 1: changed, 2: removed
    @Synchronized
    private fun applyChatUpdate(update: Pair<Int, ChatState>) {
        // Codes other than 0, 1 and 2 match no branch and are ignored. A new chat fades the list
        // in if it was hidden, then scrolls to the top when its user's serverId equals the
        // customer's; if both sides are null they compare equal and it also scrolls. Any other new
        // chat goes through updateNewChatsIndicator.
        when (update.first) {
            0 -> {
                if (chats_list.isVisible().not()) {
                    chats_list.fadeIn(220)
                }

                getChatsAdapter().addChat(update.second)

                //scroll to the top when the chat belongs to the current participant
                if (update.second.user?.serverId == viewModel.customer?.serverId) {
                    scrollToTop()
                }
                else updateNewChatsIndicator()
            }
            1 -> {
                // A changed chat is replaced in place; only a matching user scrolls, and changes
                // never show the new-chats indicator.
                getChatsAdapter().replaceChat(update.second)

                //scroll to the top when the chat belongs to the current participant
                if (update.second.user?.serverId == viewModel.customer?.serverId) {
                    scrollToTop()
                }
            }
            2 -> {
                getChatsAdapter().removeChat(update.second)
            }
        }
    }

    private fun openNewChat() {
        navigator?.openChat(clearStack = true)
    }

    /**
     * Handles next-page loading states for the "chats" tag only. Adapter calls are posted to the
     * list's message queue instead of running inline. SUCCESS and FAILED do the same: hide the
     * progress item and invalidate item decorations so their offsets are computed again for the
     * changed item count.
     */
    private fun handleLoadingState(state: LoadingState) {
        when (state.tag) {
            "chats" -> {
                when (state.status) {
                    LoadingState.Status.RUNNING -> {
                        chats_list.post {
                            getChatsAdapter().setShowProgress(true)
                        }
                    }
                    LoadingState.Status.SUCCESS -> {
                        chats_list.post {
                            getChatsAdapter().setShowProgress(false)
                            chats_list.invalidateItemDecorations()
                        }
                    }
                    LoadingState.Status.FAILED -> {
                        chats_list.post {
                            getChatsAdapter().setShowProgress(false)
                            chats_list.invalidateItemDecorations()
                        }
                    }
                    null -> Unit
                }
            }
        }
    }

    /**
     * Called with each online-status event; only true rebinds every row through
     * notifyDataSetChanged, while false does nothing.
     */
    private fun refreshIfNeeded(refresh: Boolean) {
        if (refresh) {
            getChatsAdapter().notifyDataSetChanged()
        }
    }

    /**
     * The cast throws if the adapter has not yet been set by setupChatsList.
     */
    private fun getChatsAdapter(): ChatListAdapter {
        return chats_list.adapter as ChatListAdapter
    }

    /**
     * Derives all colours from the theme, then sets the layout manager, adapter, divider, scroll
     * listener and form decoration in that order; without a context it returns before setting any
     * of them.
     */
    private fun setupChatsList() {
        val context = context 
            ?: return

        val theme = viewModel.getOptions().theme

        val mainColor = getColor(context, theme.mainColor)
        val backgroundColor = getColor(context, theme.messageArea.backgroundColor)

        val defaultTint = getTintForColor(backgroundColor)
        // Alpha 90 out of 255 gives the time text roughly 35% opacity of the default tint.
        val defaultDisabledTint = ColorUtils.setAlphaComponent(defaultTint, 90)

        val primaryTint = getTintForColor(mainColor)

        // Uses the avatar theme's placeholder background only when both the avatar theme and that
        // colour are set; otherwise falls back to mainColor.
        val avatarBackground =
            theme.chatArea.avatarTheme
                ?.avatarPlaceholderBackgroundColor
                ?.let { getColor(context, it) }
                    ?: mainColor

        val statusColor = getColor(context, theme.chatArea.progressViewsColor)

        // Arguments are positional and must follow ChatStyle's constructor order; statusColor
        // fills two slots.
        val chatStyle = ChatListAdapter.ChatStyle(
            mainColor, // unread badge
            backgroundColor, // unread badge border
            primaryTint, // unread count
            defaultTint, // name
            defaultTint, // last message
            defaultDisabledTint, // time
            statusColor,
            avatarBackground,
            statusColor, // progress
            backgroundColor // online dot border
        )

        chats_list.apply {
            layoutManager = LinearLayoutManager(
                this.context, LinearLayoutManager.VERTICAL, false
            )

            val callbacks = object : ChatListAdapter.ChatItemCallbacks {
                override fun onChatClicked(chat: ChatState) {
                    openChatItem(chat)
                }

                override fun getOperator(): Participant? {
                    return viewModel.customer
                }

                override fun isOnline(ownerId: Int): Boolean {
                    return viewModel.isOnline(ownerId)
                }

                override fun getUser(ownerId: Int?): Participant? {
                    return viewModel.getSupportTeam(ownerId)
                }

                // An empty list shows the no-chats text in the placeholder; any other size only
                // turns its indicator off.
                override fun onListSizeChanged(size: Int) {
                    if (size == 0) {
                        place_holder.showTextFromResource(
                            R.string.hc_error_no_chats_found,
                            true
                        )
                    }
                    else {
                        place_holder.setIndicatorActive(false)
                    }
                }
            }

            adapter = ChatListAdapter(this.context, chatStyle, callbacks)

            val divider = R.drawable.divider_hc_horizontal_full
            // Alpha 20 out of 255 keeps the divider at roughly 8% of the default tint.
            val dividerColor = ColorUtils.setAlphaComponent(defaultTint, 20)

            // Divider lines are skipped for the first 74dp from the start edge.
            val startMargin = this.context.dpToPxInt(74)

            addDividerDecoration(
                divider,
                skipStart = startMargin,
                tintColor = dividerColor
            )

            // scrollListener is created for this view, after layoutManager was assigned above.
            scrollListener = createScrollListener()
            addOnScrollListener(scrollListener)
            // FormItemDecoration takes the adapter, so it must come after the adapter is assigned;
            // it adds spacing at the bottom but not at the top.
            addItemDecoration(FormItemDecoration(getChatsAdapter(), includeTop = false, includeBottom = true))
        }
    }

    private fun setupToolbar() {
        // The title includes appName when it is non-null, otherwise the placeholder string is
        // used.
        val title = viewModel.appName?.let {
            getString(R.string.hc_support_team, it)
        } ?: getString(R.string.hc_support_team_placeholder)

        // The close button hands control to the navigator and the home button stays hidden.
        toolbar_view.run {
            setTheme(viewModel.getOptions().theme)
            setTitle(title)

            setCloseButtonListener {
                navigator?.close()
            }

            setHomeButtonVisible(false)
        }
    }

    /**
     * Order matters: the list must be set up before applyTheme colours it, and the placeholder
     * starts in its loading state until the first page reports.
     */
    private fun setupViews() {
        setupToolbar()

        place_holder.setLoading(true)

        create_chat.setOnClickListener {
            openNewChat()
        }

        new_chats_indicator.setOnClickListener {
            scrollToTop()

            new_chats_indicator.fadeOut()
        }

        setupChatsList()
        applyTheme()
    }

    /**
     * Holds the list in a local so the delayed lambda does not call requireView 300 ms later, when
     * the view may be gone.
     */
    private fun scrollToTop() {
        val list = chats_list
        list.postDelayed({
            list.smoothScrollToPosition(0)
        }, 300)
    }

    /**
     * Compares the pixel scroll offset with 300dp. At density 3 the threshold is 900px: an offset
     * of 500 scrolls to the top, while 1200 shows the indicator unless isLastVisiblePosition(0)
     * holds. The indicator fades out again after 3 seconds. Without a context the threshold is 0
     * and the offset is never below it, so the indicator path is always taken.
     */
    private fun updateNewChatsIndicator() {
        // A chat has arrived, so the placeholder is no longer needed.
        place_holder.hide()

        val scrollPosition = chats_list.computeVerticalScrollOffset().toFloat()

        val threshold = context?.run { dpToPx(300f) } ?: 0f

        if (scrollPosition < threshold) {
            //the list is scrolled only a little, so just scroll to the top automatically
            scrollToTop()
        }
        else {
            chats_list.post {
                if (chats_list
                        .isLastVisiblePosition(0)
                        .not()
                ) {
                    val indicator = new_chats_indicator
                    indicator.fadeIn()
                    indicator.postDelayed({
                        indicator.fadeOut()
                    }, 3000)
                }
            }
        }
    }

    /**
     * Draws the create button as a rounded rectangle with a 60dp corner radius on the fab
     * background colour, and tints its icon and ripple with a colour contrasting mainColor.
     */
    override fun applyTheme() {
        val context = context
            ?: return

        val theme = viewModel.getOptions().theme

        val mainColor = getColor(context, theme.mainColor)
        val fabBackground = getColor(context, theme.chatArea.fabDownBackgroundColor)
        val primaryTint = getContrastingColor(mainColor)

        create_chat.background = DrawableBuilder()
            .rectangle()
            .cornerRadius(
                context.dpToPxInt(60)
            )
            .solidColor(fabBackground)
            .ripple(true)
            .rippleColor(primaryTint)
            .build()

        create_chat.setColorFilter(primaryTint)

        chats_list.setBackgroundColor(
            getColor(context, theme.messageArea.backgroundColor)
        )

        //update placeholder view's colors
        val backgroundColor = getColor(context, theme.messageArea.backgroundColor)

        place_holder.setProgressColor(
            getColor(context, theme.chatArea.progressViewsColor)
        )
        place_holder.setPlaceholderColor(
            getTintForColor(backgroundColor)
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is ChatsNavigator) {
            navigator = context
        }
    }

    /**
     * isShown is true only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause()
        isShown = false
    }

    override fun onDetach() {
        super.onDetach()
        navigator = null
    }

    override fun onResume() {
        super.onResume()
        isShown = true
        // Each resume refreshes the chats, not only the first one.
        viewModel.refreshChats()
    }

    /**
     * setupViews runs before loadFirstPage so the adapter and scroll listener exist once loading
     * states reach onLoadingState.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context.sendEventBroadcast(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHATS_LIST)
        setupViews()

        viewModel.loadFirstPage()
    }

    /**
     * Handles first-page states for the "chats" tag. RUNNING clears the adapter and resets the
     * scroll listener so paging counts from the start again; SUCCESS hides the loading state and
     * fades the list in; FAILED shows the unknown-error text.
     */
    override fun onLoadingState(state: LoadingState) {
        super.onLoadingState(state)

        when (state.status) {
            LoadingState.Status.RUNNING -> {
                if (state.tag == "chats") {
                    place_holder.setLoading(true)
                    getChatsAdapter().clearChats()
                    scrollListener.resetState()
                }
            }
            LoadingState.Status.SUCCESS -> {
                if (state.tag == "chats") {
                    place_holder.setLoading(false)
                    chats_list.fadeIn(220)
                }
            }
            LoadingState.Status.FAILED  -> {
                if (state.tag == "chats") {
                    place_holder.setTextFromResource(
                        R.string.hc_error_handler_unknown
                    )
                }
            }
            null -> Unit
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop with the view. First-page states go
     * to onLoadingState and next-page states to handleLoadingState.
     */
    override fun observeViewModel() {
        super.observeViewModel()

        viewModel.chatsLiveData.observe(viewLifecycleOwner, Observer {
            submitChats(it)
        })

        viewModel.chatUpdates.observe(viewLifecycleOwner, Observer {
            applyChatUpdate(it)
        })

        viewModel.firstPageLoadingState.observe(viewLifecycleOwner, Observer {
            onLoadingState(it)
        })

        viewModel.nextPageLoadingState.observe(viewLifecycleOwner, Observer {
            handleLoadingState(it)
        })

        viewModel.onlineStatusEvents.observe(viewLifecycleOwner, Observer { isOnline ->
            refreshIfNeeded(isOnline)
        })
    }

    /**
     * State here is shared by all instances; isShown can be written only from inside the class.
     */
    companion object {
        fun create(): ChatsListFragment {
            return ChatsListFragment()
        }

        private var enabled = true

        /**
         * Exposes enabled as read-only; it starts as true.
         */
        val isEnabled get() = enabled

        /** Whether the chats list is on screen. */
        var isShown = false
            private set
    }
}
