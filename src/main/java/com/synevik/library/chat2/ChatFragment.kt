/*
 * Binds one conversation's view model to its screen: onViewCreated starts ChatViewModel with the
 * chat id from the arguments, then builds the reversed message list, the input, the attach menu,
 * the toolbar and the typing line. observeViewModel routes pages, single updates, deletions, seen
 * ids, typing users, agents and rating results into the adapter and views, and onLoadingState
 * chooses between the adapter's loading row and the full placeholder. Row callbacks from
 * MessageListAdapter come back through MessageActions and mostly open, share or preview a url. The
 * companion holds state shared by every instance: whether a chat screen is resumed and which chat
 * id was shown last.
 */
package com.synevik.library.chat2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrovan.library.api.models.video.VideoModel
import com.synevik.library.R
import com.synevik.library.attachments.selection.AttachmentSelection
import com.synevik.library.attachments.selection.FilePickerLauncher
import com.synevik.library.chat.Participant
import com.synevik.library.chat.data.messages.ChatMessage
import com.synevik.library.chat.data.messages.ChatMessage.MessageSource.MessageSourceType
import com.synevik.library.chat.data.messages.MessageType
import com.synevik.library.chat.holder.MessageListAdapter
import com.synevik.library.chat.prechat.PreChatFragment
import com.synevik.library.core.SyneVik
import com.synevik.library.core.Callback
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.debounce.DebouncedTextWatcher
import com.synevik.library.debounce.TypingIndicator
import com.synevik.library.dialogs.ThemedDialogs
import com.synevik.library.message.ChatEventType
import com.synevik.library.paging.EndlessScrollListener
import com.synevik.library.presentation.models.preview.ImagePreviewModel
import com.synevik.library.presentation.screens.chat.ChatViewModel
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.actions.BottomMenu
import com.synevik.library.ui.actions.ChatAction
import com.synevik.library.ui.helpers.ShareUtilsKt
import com.synevik.library.ui.helpers.copyToClipboard
import com.synevik.library.ui.helpers.sendEventBroadcast
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.views.edit_text.RichEditText
import com.synevik.library.utils.views.fab_down.FabDownView
import com.synevik.library.utils.views.placeholder.PlaceholderView
import com.synevik.library.utils.views.pre_chat_form.FormItemDecoration
import com.synevik.library.utils.views.rating.RatingView
import com.synevik.library.utils.views.toolbar.HCAgentsView
import com.synevik.library.utils.views.toolbar.HCToolbarView
import com.synevik.library.viewmodel.BaseChatViewModel
import com.synevik.library.viewmodel.BaseFragment
import java.io.File
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.synevik.library.chat.holder.MessageEventListener as MessageActions

/**
 * The conversation: its messages (older pages on scroll), the input that sends text and keyboard
 * images, the agents' typing, read receipts both ways, the rating card when the agent asks for
 * one, and the pre-chat form while the app's settings ask for fields the user lacks. The host
 * ([MessageEventListener]) is asked to go back or close.
 */
class ChatFragment : BaseFragment(R.layout.fragment_hc_chat), MessageActions, PreChatFragment.PreChatListener {

    /** The host's part: back to the chats list, or close the chat screen. */
    interface MessageEventListener {
        fun goBack()
        fun close()
    }

    /**
     * Created through Koin's viewModel delegate, so the same ChatViewModel outlives a recreation
     * of this fragment's view.
     */
    private val viewModel: ChatViewModel by viewModel()
    /**
     * Null when the attached context does not implement MessageEventListener; the toolbar's back
     * and close taps then do nothing.
     */
    private var host: MessageEventListener? = null
    /**
     * Set in setupList; the observers and onLoadingState write into it, so they must not run
     * before onViewCreated has called setupList.
     */
    private lateinit var adapter: MessageListAdapter
    /**
     * Created in onViewCreated and cancelled in onDestroyView.
     */
    private lateinit var typingIndicator: TypingIndicator

    override fun provideViewModel(): BaseChatViewModel = viewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves host null instead of throwing when the activity is not a
        // MessageEventListener.
        host = context as? MessageEventListener
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a detached fragment keeps no reference to the activity.
        host = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with SCREEN_CLOSED in onDestroyView, so each view's life sends one opened and one
        // closed event.
        context.sendEventBroadcast(SyneVik.Event.SCREEN_OPENED, SyneVik.Screen.CHAT)
        val args = requireArguments()
        // A missing id reads as -1 and takeIf turns -1 or 0 into null: newInstance(null, ...)
        // stores -1, so no chat is opened until the first message creates one. start returns at
        // once on later calls, so a recreated view neither reloads nor registers the listeners
        // twice.
        viewModel.start(args.getInt(ARG_CHAT_ID, -1).takeIf { it > 0 }, args.getBoolean(ARG_BROADCAST))
        // The list is set up first because the observers write into the adapter it creates.
        setupList(view)
        setupInput(view)
        setupAttachments(view)
        view.findViewById<HCToolbarView>(R.id.toolbar_view).run {
            setTheme(viewModel.getOptions().theme)
            // The support team's name is the title until the agents observer replaces it with the
            // agents' names.
            setTitle(viewModel.getSupportTeam(null).name)
            setHomeButtonVisible(true)
            setHomeButtonListener { host?.goBack() }
            setCloseButtonListener { host?.close() }
        }
        view.findViewById<HCAgentsView>(R.id.agents_view).setDesign(viewModel.getOptions().theme)
        typingIndicator = TypingIndicator(view.context, object : TypingIndicator.TypingListener {
            override fun onTypingTextChanged(text: SpannableString?) {
                view.findViewById<TextView>(R.id.typing_text).run {
                    this.text = text
                    // A null text from the indicator hides the typing line; any text shows it.
                    visibility = if (text == null) View.GONE else View.VISIBLE
                }
            }
        }, textColor = color(viewModel.getOptions().theme.chatArea.systemMessageColor))
        viewModel.customer?.let { typingIndicator.addPendingIds(it.serverId) }
        // Added only on first creation; after a recreation the child fragment manager restores the
        // form itself, so adding it again would stack a second copy.
        if (viewModel.preChatFields.isNotEmpty() && savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.pre_chat_container, PreChatFragment.create()).commit()
        }
        applyTheme()
    }

    private fun setupList(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.messages_list)
        // Newest first, drawn from the bottom up.
        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, true)
        list.layoutManager = layoutManager
        adapter = MessageListAdapter(list, viewModel.getOptions().theme.chatArea, true, this)
        list.adapter = adapter
        list.addItemDecoration(FormItemDecoration(adapter, includeTop = true, includeBottom = true))
        list.addOnScrollListener(object : EndlessScrollListener(layoutManager) {
            // Each further page is requested by its number; loadPage returns at once while there
            // is no chat id.
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) = viewModel.loadPage(page)
        })
        view.findViewById<FabDownView>(R.id.fab_down).run {
            attachToRecyclerView(list)
            // Position 0 is the newest message because the layout is reversed.
            setOnClickListener { list.smoothScrollToPosition(0) }
        }
    }

    private fun setupInput(view: View) {
        val input = view.findViewById<RichEditText>(R.id.message_input)
        input.addTextChangedListener(DebouncedTextWatcher(listener = object : DebouncedTextWatcher.DebounceListener {
            // Only the start of typing is used; the empty state is ignored.
            override fun onEmptyChanged(isEmpty: Boolean) {}

            override fun onTypingChanged(isTyping: Boolean) {
                // A typing event carries the input's current text; the end of typing sends
                // nothing.
                if (isTyping) viewModel.sendTyping(input.text.toString())
            }
        }))
        input.listener = object : RichEditText.ImageListener() {
            override fun onImageReceived(imagePath: String) = viewModel.sendFile(File(imagePath))
            override fun onGifReceived(gifPath: String) = viewModel.sendFile(File(gifPath))
            // A received uri is sent as a plain text message, not uploaded.
            override fun onUriReceived(uri: String) = viewModel.sendText(uri)
        }
        view.findViewById<AppCompatImageButton>(R.id.send_button).setOnClickListener {
            // The text is trimmed first: "  hi " sends "hi", while "   " sends nothing and leaves
            // the input as it is.
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                viewModel.sendText(text)
                // The input is cleared only after something was actually sent.
                input.setText("")
            }
        }
    }

    /** The attach button's menu opens the media or the documents picker; its choice comes back in onActivityResult. */
    private fun setupAttachments(view: View) {
        view.findViewById<AppCompatImageButton>(R.id.attach_button).run {
            setImageResource(viewModel.getOptions().theme.messageArea.attachmentsIcon)
            setOnClickListener {
                // NONE is the type for which MenuItemsProvider offers only OPEN_IMAGE_PICKER and
                // OPEN_FILE_PICKER, the two actions handled below.
                val menu = BottomMenu.MenuData.MenuDataBuilder().setSortType(MessageType.NONE).build()
                ThemedDialogs.showThemedMenu(context, menu, viewModel.getOptions().theme, object : BottomMenu.ItemClickListener() {
                    override fun onItemClick(position: Int, type: ChatAction.Type) {
                        // A new limit clears the last choice, so each pick sends only its own files.
                        val launcher = FilePickerLauncher.create().setMaxCount(1)
                        val callback = object : Callback<Boolean>() {
                            // Success needs no action here, since the chosen files arrive in
                            // onActivityResult; an error shows its message in the placeholder.
                            override fun onSuccess(result: Boolean?) {}
                            override fun onError(message: String) {
                                requireView().findViewById<PlaceholderView>(R.id.place_holder).showText(message, false)
                            }
                        }
                        when (type) {
                            ChatAction.Type.OPEN_IMAGE_PICKER -> launcher.pickMedia(this@ChatFragment, callback)
                            ChatAction.Type.OPEN_FILE_PICKER -> launcher.pickDocuments(this@ChatFragment, callback)
                            else -> Unit
                        }
                    }
                })
            }
        }
    }

    /** The picker's choice, documents (233) or media (234), is sent: each file a message of its own. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick sends nothing.
        if (resultCode != Activity.RESULT_OK) return
        // Request codes other than the two pickers' are left alone.
        val chosen = when (requestCode) {
            233 -> AttachmentSelection.instance.selectedFiles
            234 -> AttachmentSelection.instance.selectedImages
            else -> return
        }
        // Each chosen path becomes its own file message, for the current chat or for a new one
        // when there is no chat id yet.
        chosen.forEach { viewModel.sendFile(File(it)) }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each emission is a page number and its messages. Page 0 clears the adapter, so reloading
        // the first page (for example after onChatLoaded opens a new chat) replaces the list
        // instead of appending duplicates.
        viewModel.messagesPage.observe(viewLifecycleOwner, Observer { (number, page) ->
            if (number == 0) adapter.clear()
            // Kept in step with the view model, whose chat id may have been set only now, when a
            // new chat was created.
            currentChatId = viewModel.chatId
            adapter.appendMessages(page)
            // The newest rating event of the first page tells whether a rating is still asked for.
            if (number == 0) page.firstOrNull { ratingEvent(it) != ChatEventType.NONE }?.let { onRatingEvent(ratingEvent(it)) }
            // Read receipts go out only while the screen is resumed, so pages loaded in the
            // background do not mark the chat read.
            if (isResumed) viewModel.markRead()
        })
        viewModel.messageUpdates.observe(viewLifecycleOwner, Observer { message ->
            adapter.addOrUpdate(message)
            // ratingEvent gives NONE for ordinary messages, which leaves the rating card as it is.
            onRatingEvent(ratingEvent(message))
            // The customer's own messages do not mark the chat read.
            if (isResumed && !message.isOwnMessage) viewModel.markRead()
        })
        // Each deleted id is passed to the adapter as a ChatMessage that carries only that id.
        viewModel.deletedIds.observe(viewLifecycleOwner, Observer { ids ->
            ids.forEach { id -> adapter.deleteMessage(ChatMessage().apply { this.id = id }) }
        })
        viewModel.seenIds.observe(viewLifecycleOwner, Observer { adapter.markMessagesAsSeen(it) })
        // Each typing user goes to the indicator, which builds the text for the typing line.
        viewModel.typingUsers.observe(viewLifecycleOwner, Observer { typingIndicator.onUserTyping(it) })
        viewModel.agents.observe(viewLifecycleOwner, Observer { agents ->
            requireView().findViewById<HCAgentsView>(R.id.agents_view).run {
                setAgents(agents)
                // An empty agents list keeps the current title, so the team name stays until some
                // agent is known.
                if (agents.isNotEmpty()) requireView().findViewById<HCToolbarView>(R.id.toolbar_view).setTitle(getAgentsNames())
            }
        })
        // A successful rating removes the card through the same path as a SET_RATING event.
        viewModel.ratingSent.observe(viewLifecycleOwner, Observer { onRatingEvent(ChatEventType.SET_RATING) })
    }

    override fun onLoadingState(state: LoadingState) {
        val placeholder = requireView().findViewById<PlaceholderView>(R.id.place_holder)
        // The adapter's loading row appears only when a page loads while messages are already
        // shown. With 0 items the placeholder spins instead; with 20 items the row shows and the
        // placeholder is left untouched.
        adapter.setLoading(state.status == LoadingState.Status.RUNNING && adapter.itemCount > 0)
        when (state.status) {
            LoadingState.Status.RUNNING -> if (adapter.itemCount == 0) placeholder.setLoading(true)
            // Success hides the placeholder's spinner; any other status replaces it with the
            // generic error text.
            LoadingState.Status.SUCCESS -> placeholder.setLoading(false)
            else -> placeholder.setTextFromResource(R.string.hc_error_handler_unknown)
        }
    }

    /**
     * Keeps only REQUEST_RATING and SET_RATING; any other event type becomes NONE.
     */
    private fun ratingEvent(message: ChatMessage) = ChatEventType.parse(message.eventType).takeIf {
        it == ChatEventType.REQUEST_RATING || it == ChatEventType.SET_RATING
    } ?: ChatEventType.NONE

    /** A rating request shows the rating card; a rating given removes it. */
    private fun onRatingEvent(event: ChatEventType) {
        val container = requireView().findViewById<FrameLayout>(R.id.rating_container)
        when (event) {
            // The childCount check stops a repeated request, such as one from a page 0 reload
            // followed by a later update, from stacking a second card.
            ChatEventType.REQUEST_RATING -> if (container.childCount == 0) {
                // The chosen rating goes to rateChat. The card stays until ratingSent reports
                // success, so a failed rating leaves it in place.
                container.addView(RatingView(requireContext(), viewModel.getOptions().theme.chatArea) { viewModel.rateChat(it) })
            }
            ChatEventType.SET_RATING -> container.removeAllViews()
            else -> Unit
        }
    }

    override fun applyTheme() {
        // Returns quietly when there is no view, so it can be called before onViewCreated or after
        // onDestroyView.
        val view = view ?: return
        val theme = viewModel.getOptions().theme
        view.setBackgroundColor(color(theme.chatArea.backgroundColor))
        view.findViewById<View>(R.id.message_bar).setBackgroundColor(color(theme.messageArea.backgroundColor))
        view.findViewById<RichEditText>(R.id.message_input).run {
            setBackgroundResource(theme.messageArea.inputFieldBackgroundDrawableRes)
            setTextColor(color(theme.messageArea.inputFieldTextColor))
            setHintTextColor(color(theme.messageArea.inputFieldTextHintColor))
        }
        view.findViewById<AppCompatImageButton>(R.id.send_button).run {
            setBackgroundResource(theme.messageArea.buttonSendBackgroundSelector)
            // With no configured icon, the send button keeps the icon from its layout.
            theme.messageArea.buttonIcon?.let { setImageResource(it) }
        }
        view.findViewById<FabDownView>(R.id.fab_down).run {
            setButtonBackground(color(theme.chatArea.fabDownBackgroundColor), color(theme.chatArea.backgroundColor))
            setIconColor(color(theme.chatArea.fabDownTextColor))
        }
        view.findViewById<PlaceholderView>(R.id.place_holder).setProgressColor(color(theme.chatArea.progressViewsColor))
    }

    /**
     * Resolves a color resource id to a color int through the fragment's context.
     */
    private fun color(res: Int) = ContextCompat.getColor(requireContext(), res)

    override fun onResume() {
        super.onResume()
        // visible is true only between onResume and onPause of a ChatFragment.
        visible = true
        // Refreshed on each resume, since another ChatFragment may have set it to its own chat.
        currentChatId = viewModel.chatId
        // Resuming marks the chat read; with no chat id yet, this does nothing.
        viewModel.markRead()
    }

    override fun onPause() {
        super.onPause()
        visible = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the indicator, whose callback writes into this view's typing line.
        typingIndicator.cancelAll()
        context.sendEventBroadcast(SyneVik.Event.SCREEN_CLOSED, SyneVik.Screen.CHAT)
    }

    // The pre-chat form gave the user: it is saved, and the chat opens.
    override fun onUserSelected(user: HCUser) {
        // The user is saved through the facade first. If saving fails, the form stays on screen
        // and the error shows in the placeholder.
        SyneVik.updateUser(user, object : Callback<HCUser>() {
            override fun onSuccess(result: HCUser?) {
                // Removing the form child uncovers the chat; nothing happens if the form is
                // already gone.
                childFragmentManager.findFragmentById(R.id.pre_chat_container)?.let {
                    childFragmentManager.beginTransaction().remove(it).commit()
                }
            }

            override fun onError(message: String) {
                requireView().findViewById<PlaceholderView>(R.id.place_holder).showText(message, false)
            }
        })
    }

    // What the message rows ask for
    override fun onLinkClick(url: String?, name: String?) = openUrl(url)

    override fun onLongClick(authorName: String?, message: ChatMessage, url: String?) {
        // The message text becomes the menu's summary, and the message type decides which actions
        // the menu offers.
        val menu = BottomMenu.MenuData.MenuDataBuilder().setSummary(message.text).setSortType(message.type).build()
        ThemedDialogs.showThemedMenu(context, menu, viewModel.getOptions().theme, object : BottomMenu.ItemClickListener() {
            override fun onItemClick(position: Int, type: ChatAction.Type) {
                when (type) {
                    ChatAction.Type.COPY -> requireContext().copyToClipboard(message.text)
                    // The link tapped in the row is preferred over the message's own url.
                    ChatAction.Type.OPEN_LINK -> openUrl(url ?: message.url)
                    ChatAction.Type.OPEN_PREVIEW_IMAGE -> onMessageAction(authorName, message.url, message)
                    ChatAction.Type.SHARE_FILE -> onShare(message.url, null, null)
                    else -> Unit
                }
            }
        })
    }

    /** An image was tapped: it opens in the previewer. */
    override fun onMessageAction(authorName: String?, url: String?, message: ChatMessage) {
        // The sender's name is shown only when the row passed one.
        HCImagePreviewerActivity.start(requireContext(), ImagePreviewModel(url, authorName != null, authorName, message.timestamp))
    }

    /**
     * Opening a source and saving it (onSave) both hand its url to an external viewer.
     */
    override fun onOpen(url: String?, type: MessageSourceType?, sourceId: Int?) = openUrl(url)

    /** Nothing to do here: the sender sends failed messages again itself once the network is back. */
    override fun onRetry() {}

    override fun onSave(url: String?, type: MessageSourceType?, sourceId: Int?) = openUrl(url)

    override fun onShare(url: String?, type: MessageSourceType?, sourceId: Int?) {
        // Shares only the url, as plain text; the source type and id are not used.
        ShareUtilsKt.shareItem(requireContext(), null, url, "text/plain")
    }

    /**
     * The direct video url is preferred, and the video id is the fallback.
     */
    override fun onVideoOpen(
        videoId: String?, previewUrl: String?, title: String?, videoUrl: String?, siteName: String?,
        type: MessageSourceType?, sourceId: Int?
    ) = openUrl(videoUrl ?: videoId)

    /** The customer, who is "you" in system messages. */
    override fun getCustomer(): Participant? = viewModel.customer

    /**
     * A null id gives the current chat's team, as getCurrentChat does.
     */
    override fun getChatById(id: Int?): Participant = viewModel.getSupportTeam(id)

    override fun getCurrentChat(): Participant = viewModel.getSupportTeam(null)

    override fun loadVideo(url: String, callback: (VideoModel) -> Unit) = viewModel.loadVideo(url, callback)

    private fun openUrl(url: String?) {
        // A null url does nothing.
        url ?: return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // When no app can open the url, the url itself is shown in the placeholder.
            requireView().findViewById<PlaceholderView>(R.id.place_holder).showText(url, false)
        }
    }

    companion object {
        private const val ARG_CHAT_ID = "chatId"
        private const val ARG_BROADCAST = "isBroadcast"
        /**
         * Lives in the companion, so it is shared by all instances and tracks the resumed chat
         * screen for the whole process.
         */
        private var visible = false

        /** The chat shown last, or null. */
        var currentChatId: Int? = null
            /**
             * Only this class writes it: on each resume and on each page received.
             */
            private set

        /** Whether a chat is on screen. */
        fun isVisible() = visible

        /**
         * Uses the same flag as isVisible.
         */
        fun isNotificationsAllowed() = visible

        /** A null [chatId] opens a new chat, made by the first message sent. */
        fun newInstance(
            chatId: Int?,
            userIds: Set<Int>?,
            isGroup: Boolean,
            isBroadcast: Boolean,
            messageId: Int?,
            isFromPush: Boolean,
            searchMode: Int
        ) = ChatFragment().apply {
            arguments = Bundle().apply {
                // A null chatId is stored as -1, which onViewCreated reads back as null.
                putInt(ARG_CHAT_ID, chatId ?: -1)
                putBoolean(ARG_BROADCAST, isBroadcast)
            }
        }
    }
}
