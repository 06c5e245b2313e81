/*
 * Shows a RecyclerView list of chat summaries, newest first, with an optional progress row after
 * the last chat. addChat, mergeChats, replaceChat and removeChat each pass a new list through
 * updateChats. updateChats reports the new size, sorts with MessageTimeComparator, and dispatches
 * a DiffUtil diff against the current list before replacing it. Chat rows are bound from ChatState
 * using ChatStyle colors, and ChatItemCallbacks supplies participants and presence and receives
 * taps. All rows share one click lock, which a main-thread handler releases 300 ms after a tap.
 */
package com.synevik.library.e.b.c.chatlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.R;
import com.synevik.library.diff.MessageDiffCallback;
import com.synevik.library.ui.helpers.AttachmentUtilsKt;
import com.synevik.library.ui.helpers.ContextUtilsKt;
import com.synevik.library.ui.helpers.TextFormatUtils;
import com.synevik.library.ui.helpers.TimeUtils;
import com.synevik.library.ui.helpers.ViewUtils;
import com.synevik.library.message.SystemMessagesKt;
import com.synevik.library.debounce.ChatLinkStyle;
import com.synevik.library.chat.ChatState;
import com.synevik.library.chat.Participant;
import com.synevik.library.chat.data.messages.ChatDialogPart;
import com.synevik.library.chat.data.messages.ChatMessage;
import com.synevik.library.utils.views.avatar_view.HCAvatarView;
import com.synevik.library.utils.views.avatar_view.HCOnlineView;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;
import com.synevik.library.utils.views.pre_chat_form.FormItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import top.defaults.drawabletoolbox.DrawableBuilder;

/**
 * Displays list of chats
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FormItemDecoration.OffsetProvider {

    /**
     * Positions below this list's size are chat rows, in the order updateChats leaves them.
     */
    private final List<ChatState> chats;
    private final Context context;
    private final ChatStyle style;
    private final ChatItemCallbacks callbacks;

    /**
     * When true, one progress row sits after the last chat, at position chats.size(), and
     * getItemCount counts it.
     */
    private boolean showProgress;

    /**
     * Set on tap and cleared 300 ms later, so repeated taps inside that window call
     * onChatClicked only once.
     */
    private boolean clickLocked;
    /**
     * Bound to the main looper, so the unlock runs on the UI thread, the same thread that runs
     * onClick.
     */
    private final Handler handler;
    private final Runnable unlockRunnable;

    public ChatListAdapter(
            Context context,
            ChatStyle style,
            ChatItemCallbacks callbacks
    ){
        super();
        this.context = context;
        this.style = style;
        this.callbacks = callbacks;
        chats = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        // Re-enables item clicks after the delay posted on click
        unlockRunnable = new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
                handler.removeCallbacks(this);
            }
        };
    }

    /**
     * Reset adapter items
     */
    public final void clearChats(){
        // The size is captured before clearing so the removal notice covers the old rows. An empty
        // list notifies a range of 0, and the progress row is not part of it.
        int size = chats.size();
        chats.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Add new message in list and sort
     *
     * @param message new message
     */
    public final void addChat(ChatState message){
        // A copy is built so updateChats can diff the old contents against the new ones. Index 0
        // is only temporary, because the sort places the chat by its timestamp.
        List<ChatState> chats = new ArrayList<>(this.chats);
        chats.add(0, message);
        updateChats(chats);
    }

    /**
     * Add new chats in list, keeping the first item for each chat id, and sort
     *
     * @param chats new chats
     */
    public final void mergeChats(List<ChatState> chats){
        // Current chats come first in the concatenation, so an id already shown keeps its existing
        // entry and the incoming duplicate is dropped. For example, existing chat 7 plus incoming
        // chat 7 leaves only the existing one.
        HashSet<Object> chatIds = new HashSet<>();
        List<ChatState> uniqueChats = new ArrayList<>();
        for (ChatState message : CollectionsKt.plus(this.chats, chats)) {
            if (chatIds.add(message.getChatId())) {
                uniqueChats.add(message);
            }
        }
        updateChats(new ArrayList<>(uniqueChats));
    }

    private void updateChats(List<ChatState> chats){
        // The host learns the new count before sorting and diffing, for example 0 after the last
        // chat is removed.
        callbacks.onListSizeChanged(chats.size());
        // Lists of zero or one item are already in order.
        if(chats.size() > 1) {
            CollectionsKt.sortWith(chats, new MessageTimeComparator<>());
        }
        // The diff must run while this.chats still holds the old contents. Replacing them first
        // would compare the list with itself and dispatch no changes.
        DiffUtil.calculateDiff(new MessageDiffCallback(this.chats, chats)).dispatchUpdatesTo(this);
        this.chats.clear();
        this.chats.addAll(chats);
    }

    /**
     * Add or remove progress bar in the bottom of list
     *
     * @param isInProgress progress bar add condition
     */
    public final void setShowProgress(boolean isInProgress){
        // Only a change of state notifies. The progress row is inserted or removed at index
        // chats.size(), just after the last chat.
        if(showProgress != isInProgress){
            showProgress = isInProgress;
            if(!showProgress) {
                // The progress row sits at index chats.size(). With 3 chats it is removed from or
                // inserted at position 3.
                notifyItemRemoved(chats.size());
            } else {
                notifyItemInserted(chats.size());
            }
        } else {
            if(isInProgress && showProgress != isInProgress)
                notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Returns null instead of throwing for positions past the last chat, such as the progress row.
     */
    private ChatState getChat(int position){
        return CollectionsKt.getOrNull(chats, position);
    }

    public final void removeChat(ChatState message){
        // Linear search by chat id. A position of -1 means the chat was not found, and nothing is
        // changed or notified.
        int pos = -1;
        for(int i = 0; i < chats.size(); i++){
            if(chats.get(i).getChatId() == message.getChatId()){
                pos = i;
                break;
            }
        }
        if(pos >= 0 && pos < getItemCount()){
            chats.remove(pos);
            notifyItemRemoved(pos);
            // The shortened list is passed on so callbacks receive the new size.
            updateChats(new ArrayList<>(chats));
        }
    }

    public final void replaceChat(ChatState message){
        int pos = -1;
        for(int i = 0; i < chats.size(); i++){
            if(chats.get(i).getChatId() == message.getChatId()){
                pos = i;
                break;
            }
        }
        if(pos >= 0 && pos < getItemCount()){
            // The matching entry is swapped on a copy and then re-sorted, so a newer timestamp can
            // move the chat to the top. Unknown ids are ignored.
            List<ChatState> chats = new ArrayList<>(this.chats);
            chats.set(pos, message);
            updateChats(chats);
        }
    }

    public static final class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The indicator is tinted and its animation restarted on every bind.
         */
        public final void bindProgress(ChatStyle style){
            AVLoadingIndicatorView progress = itemView.findViewById(R.id.hc_progress_indicator);
            progress.setIndicatorColor(style.getProgressColor());
            progress.showAnimated();
        }
    }

    public final class ChatViewHolder extends RecyclerView.ViewHolder {

        public ChatViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The badge drawable is rebuilt on each bind from the background, border and text colors.
         */
        private void bindUnread(int unreadBackgroundColor, ChatState message, int unreadBorderColor, int unreadTextColor){
            ((AppCompatTextView)itemView.findViewById(R.id.unread))
                    .setBackground(
                            new DrawableBuilder()
                                    .rectangle()
                                    .solidColor(unreadBackgroundColor)
                                    .strokeColor(unreadBorderColor)
                                    .build()
                    );
            ((AppCompatTextView)itemView.findViewById(R.id.unread)).setTextColor(unreadTextColor);
            // An unread count of 0 hides the badge but keeps its space in the layout. Any other value
            // is shown as the number.
            if(message.getUnreadCount() == 0){
                ViewUtils.setInvisible(itemView.findViewById(R.id.unread));
            } else {
                ViewUtils.show(itemView.findViewById(R.id.unread));
                ((AppCompatTextView)itemView.findViewById(R.id.unread)).setText(String.valueOf(message.getUnreadCount()));
            }
        }

        private void bindStatus(ChatState message){
            // The status view is shown only for urgent chats and is gone otherwise.
            ViewUtils.setVisibleOrGone(itemView.findViewById(R.id.status), message.isUrgent());
        }

        private void bindAvatar(Participant agent, ChatStyle style){
            // The avatar color falls back to the style default when there is no agent or the
            // agent's color is 0. Initials fall back to "?" when missing.
            int avatarColor = agent != null && agent.getColor() != 0 ? agent.getColor() : style.getDefaultAvatarColor();
            Drawable avatar = agent != null ? agent.getAvatar() : null;
            ViewUtils.setupAvatar((HCAvatarView)itemView.findViewById(R.id.avatar_view), (agent != null ? agent.getAvatarUrl() : null),
                    (agent != null ? agent.getInitials() : null) == null ? "?" : (agent != null ? agent.getInitials() : null), avatarColor,
                    avatar, null);
        }

        private void bindLastMessage(ChatMessage message, ChatStyle style, ChatItemCallbacks callbacks){
            // System messages get their text from buildSystemMessage, using the operator's server
            // id (null when there is no operator) and the sender looked up by the message's user
            // id.
            if(message != null && message.isSystemMessage()){
                EmojiAppCompatTextView lastMessageView = itemView.findViewById(R.id.last_message);
                Participant operator = callbacks.getOperator();
                lastMessageView
                        .setText(
                                SystemMessagesKt.buildSystemMessage(
                                        itemView.getContext(), message, (operator != null ? Integer.valueOf(operator.getServerId()) : null), callbacks.getUser((message.getUserId()))
                                )
                        );
            } else {
                List<ChatDialogPart> parts;
                ChatDialogPart firstPart;
                String text;
                // The preview text is the first part's content. It is null when the message, its
                // parts or the first part is missing.
                if (message != null && (parts = message.getParts()) != null && (firstPart = CollectionsKt.getOrNull(parts, 0)) != null) {
                    text = firstPart.getContent();
                } else {
                    text = null;
                }
                EmojiAppCompatTextView lastMessageView = itemView.findViewById(R.id.last_message);
                ChatMessage.Details details = message != null ? message.getDetails() : null;
                String type = details != null ? details.getType() : null;
                // A non-null label from attachmentLabel, chosen using the details type, replaces
                // the raw text. Otherwise the raw text is shown as markdown.
                String previewText = AttachmentUtilsKt.attachmentLabel(itemView.getContext(), text, type, "");
                TextFormatUtils.setMarkdownText(lastMessageView, previewText != null ? previewText : text, new ChatLinkStyle.Builder().build());
            }
        }

        /**
         * Colors are reapplied on every bind. The online indicator gets white, the style's online
         * color and a fixed third color.
         */
        private void applyColors(ChatStyle style){
            ((AppCompatTextView)itemView.findViewById(R.id.full_name))
                    .setTextColor(
                            style.getFullNameColor()
                    );
            ((EmojiAppCompatTextView)itemView.findViewById(R.id.last_message))
                    .setTextColor(
                            style.getLastMessageColor()
                    );
            ((AppCompatTextView)itemView.findViewById(R.id.time))
                    .setTextColor(
                            style.getTimeColor()
                    );
            ((AppCompatTextView)itemView.findViewById(R.id.status))
                    .setTextColor(
                            style.getStatusColor()
                    );
            ((HCOnlineView)itemView.findViewById(R.id.hc_online_status)).setColors(Color.WHITE,
                    style.getOnlineColor(), Color.parseColor("#5ad782"));
        }

        public final void bind(
                ChatState message,
                ChatStyle style,
                ChatItemCallbacks callbacks
        ) {
            // A null chat, for example a position past the list, hides the whole row.
            if (message == null) {
                ViewUtils.setGone(itemView);
            } else {
                ViewUtils.show(itemView);
                Participant user = callbacks.getUser((message.getAgentId()));
                // The null check comes first because isOnline takes an int, and unboxing a null
                // agent id would throw NullPointerException.
                boolean isOnline = message.getAgentId() != null && callbacks.isOnline((message.getAgentId()));
                ViewUtils.setVisibleOrGone(itemView.findViewById(R.id.hc_online_status), isOnline);
                ((AppCompatTextView)itemView.findViewById(R.id.full_name)).setText(user != null ? user.getName() : null);
                ((AppCompatTextView)itemView.findViewById(R.id.time)).setText(TimeUtils.formatRelativeTime((message.getTimestamp()), itemView.getContext()));
                bindAvatar(user, style);
                int unreadBorderColor = style.getUnreadBorderColor();
                bindUnread(style.getUnreadBackgroundColor(), message, unreadBorderColor, style.getUnreadTextColor());
                bindStatus(message);
                bindLastMessage(message.getMessage(), style, callbacks);
                applyColors(style);
                // The listener is replaced on each bind so it acts on this row's current chat.
                itemView.setOnClickListener(
                        new View.OnClickListener(){
                            @Override
                            public final void onClick(View view){
                                // clickLocked is an adapter field, so a tap on any row blocks taps
                                // on every row until the unlock runs 300 ms later.
                                if (clickLocked)
                                    return;
                                clickLocked = true;
                                callbacks.onChatClicked(message);
                                handler.postDelayed(unlockRunnable, 300L);
                            }
                        });
            }
        }
    }

    /**
     * Immutable set of ten colors read by every bind. Constructor arguments are stored in the same
     * order they are declared.
     */
    public static final class ChatStyle
    {
        private final int unreadBackgroundColor, unreadBorderColor, unreadTextColor, fullNameColor, lastMessageColor, timeColor, statusColor, defaultAvatarColor, progressColor,
                onlineColor;

        public ChatStyle(int unreadBackgroundColor, int unreadBorderColor, int unreadTextColor, int fullNameColor, int lastMessageColor, int timeColor, int statusColor, int defaultAvatarColor, int progressColor, int onlineColor) {

            this.unreadBackgroundColor = unreadBackgroundColor;
            this.unreadBorderColor = unreadBorderColor;
            this.unreadTextColor = unreadTextColor;
            this.fullNameColor = fullNameColor;
            this.lastMessageColor = lastMessageColor;
            this.timeColor = timeColor;
            this.statusColor = statusColor;
            this.defaultAvatarColor = defaultAvatarColor;
            this.progressColor = progressColor;
            this.onlineColor = onlineColor;
        }

        public final int getDefaultAvatarColor() {
            return this.defaultAvatarColor;
        }

        public final int getOnlineColor() {
            return this.onlineColor;
        }

        public final int getUnreadBackgroundColor() {
            return this.unreadBackgroundColor;
        }

        public final int getUnreadBorderColor() {
            return this.unreadBorderColor;
        }

        public final int getTimeColor() {
            return this.timeColor;
        }

        public final int getLastMessageColor() {
            return this.lastMessageColor;
        }

        public final int getFullNameColor() {
            return this.fullNameColor;
        }

        public final int getUnreadTextColor() {
            return this.unreadTextColor;
        }

        public final int getStatusColor() {
            return this.statusColor;
        }

        public final int getProgressColor() {
            return this.progressColor;
        }
    }

    /**
     * Implemented by the host to supply participant lookups and presence, and to receive taps and
     * the list sizes reported by updateChats.
     */
    public interface ChatItemCallbacks {

        /**
         * Takes a nullable Integer, and bind may pass an agent id that is null.
         */
        Participant getUser(Integer agentId);

        Participant getOperator();

        boolean isOnline(int agentId);

        void onChatClicked(ChatState chat);

        void onListSizeChanged(int size);
    }

    /**
     * Extra space below the last item
     */
    @Override
    public int getBottomOffset(int position) {
        // With 5 chats and no progress row, position 4 gets 80 dp converted to pixels. When the
        // progress row is shown, it gets the space instead of the last chat.
        return (position == getItemCount() - 1)
                ? (int) ContextUtilsKt.dpToPx(context, 80.0F)
                : 0;
    }

    @Override
    public int getItemCount() {
        // The count is the number of chats plus one while the progress row is shown.
        int count = chats.size();
        if(showProgress){
            count++;
        }
        return count;
    }

    @Override
    public int getTopOffset(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Layout resource ids double as view types, so onCreateViewHolder inflates the type it
        // receives directly.
        if (position == getItemCount() - 1 && showProgress) {
            return R.layout.item_hc_progress;
        } else {
            return R.layout.item_hc_chat;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == R.layout.item_hc_chat) {
            ((ChatViewHolder)holder).bind(getChat(position), style, callbacks);
        } else if (viewType == R.layout.item_hc_progress) {
            ((ProgressViewHolder)holder).bindProgress(style);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload triggers a full rebind of the chat row, and the payload contents
        // are not read. Empty payloads take the ordinary bind path.
        if(!payloads.isEmpty()){
            ChatState message = getChat(position);
            ((ChatViewHolder) holder).bind(message, style, callbacks);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == R.layout.item_hc_chat) {
            return new ChatViewHolder(layoutInflater.inflate(R.layout.item_hc_chat, parent, false));
        } else if(viewType == R.layout.item_hc_progress) {
            return new ProgressViewHolder(layoutInflater.inflate(R.layout.item_hc_progress, parent, false));
        }
        // Only the two layout ids returned by getItemViewType are accepted.
        throw new IllegalArgumentException("unknown view type " + viewType);
    }
}
