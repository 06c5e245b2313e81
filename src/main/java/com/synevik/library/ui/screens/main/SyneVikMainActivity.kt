/*
 * Shows either the chat list or a single chat in one fragment container, based on the launch
 * intent or a later one. handleIntent reads the "id" and "isBroadcast" extras and has the view
 * model build ChatArgs; showChatFragment then shows the list first and opens the chat on top of
 * it. Back presses pop fragments only while the view model allows it, and the activity finishes
 * otherwise. onPause records the top fragment's tag in the view model.
 */
package com.synevik.library.ui.screens.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.synevik.library.R
import com.synevik.library.ui.helpers.FragmentUtilsKt
import com.synevik.library.ui.helpers.getColor
import com.synevik.library.presentation.screens.base.BaseActivity
import com.synevik.library.chat2.ChatFragment
import com.synevik.library.chats.list.ChatsListFragment
import com.synevik.library.chats.list.ChatsNavigator
import org.koin.androidx.viewmodel.ext.android.viewModel

class SyneVikMainActivity : BaseActivity(R.layout.activity_hc_chat),
        ChatsNavigator, ChatFragment.MessageEventListener {

    private val viewModel: MainChatViewModel by viewModel()

    private fun handleIntent(intent: Intent?) {
        var chatId = intent?.extras?.getInt("id")
        val isBroadcast = intent?.extras?.getBoolean("isBroadcast")
        // getInt returns 0 when "id" is absent, so a missing or non-positive id becomes null; for
        // example, extras without "id" give 0 and then null.
        if (chatId != null && chatId <= 0) chatId = null
        val chatArgs =  viewModel.createChatArgs(chatId, isBroadcast = isBroadcast)
        showChatFragment(chatArgs)
    }

    private fun showChatFragment(chatArgs: MainChatViewModel.ChatArgs) {
        // With no chat fragment yet, the list goes in first. A push with no chat id stops at the
        // list; in every other case the chat opens, even when chatId is null.
        if (FragmentUtilsKt.findFragment<Fragment>(supportFragmentManager, "HcChatFragment") == null) {
            val shouldOpenChat = chatArgs.isFromPush
            showChatsList()
            if (shouldOpenChat && chatArgs.chatId == null) return
            openChat(
                chatArgs.chatId,
                isBroadcast = chatArgs.isBroadcast,
                isFromPush = shouldOpenChat,
                shouldAnimate = false
            )
        } else {
            // A chat fragment already exists, so the top back-stack entry is popped before the new
            // chat opens, and that chat is always flagged as coming from a push.
            supportFragmentManager.popBackStack()
            openChat(chatArgs.chatId, isBroadcast = chatArgs.isBroadcast, isFromPush = true, shouldAnimate = false)
        }
    }

    private fun showChatsList() {
        if (FragmentUtilsKt.findFragment<Fragment>(supportFragmentManager, "HCChatsListFragment") == null) {
            FragmentUtilsKt.swapFragment(
                supportFragmentManager,
                R.id.fragment_container,
                ChatsListFragment.create(),
                "HCChatsListFragment",
                R.anim.anim_hc_fade_in,
                R.anim.anim_hc_fade_out
            )
        }
    }

    private fun rememberCurrentTag() {
        // Glide's lifecycle fragment is skipped. If no other fragment remains, the list tag is
        // stored instead.
        val current = supportFragmentManager.fragments
                .findLast { it.tag != "com.bumptech.glide.manager" }
        viewModel.setCurrentTag(current?.tag ?: "HCChatsListFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.decorView.setBackgroundColor(
                getColor(this, viewModel.getChatConfig().theme.messageArea.backgroundColor)
        )
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        rememberCurrentTag()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResumed()
    }

    override fun close() {
        finish()
    }

    override fun goBack() {
        onBackPressed()
    }

    /**
     * close() and the back fallback both end here, so every exit uses the slide-out-bottom
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.anim_hc_none, R.anim.anim_hc_slide_out_bottom)
    }

    override fun openChat(
        chatId: Int?,
        userIds: Set<Int>?,
        isGroup: Boolean,
        isSilent: Boolean,
        isBroadcast: Boolean,
        lastMessageId: Int?,
        isFromPush: Boolean,
        imageUri: Uri?,
        text: String?,
        shouldAnimate: Boolean,
        searchMode: Int
    ) {
        val chatFragment = ChatFragment.newInstance(
            chatId = chatId,
            userIds = userIds,
            isGroup = isGroup,
            isBroadcast = isBroadcast,
            messageId = lastMessageId,
            isFromPush = isFromPush,
            searchMode = searchMode
        )
        // The enter animation plays only when shouldAnimate is set; the exit always slides right.
        FragmentUtilsKt.swapFragment(
            supportFragmentManager,
            R.id.fragment_container,
            chatFragment,
            "HcChatFragment",
            if (shouldAnimate) R.anim.anim_hc_enter_from_right else R.anim.anim_hc_none,
            R.anim.anim_hc_exit_to_right
        )
    }

    override fun onBackPressed() {
        // With a single back-stack entry, such as a count of 1, the activity finishes instead of
        // popping.
        if (supportFragmentManager.backStackEntryCount > 1 && viewModel.canNavigateBack()) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SyneVikMainActivity::class.java)
        }
    }
}
