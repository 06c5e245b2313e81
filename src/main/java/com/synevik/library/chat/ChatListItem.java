/*
 * Builds a list-row view of a chat from the server's NChatData, keeping the id, status, rating,
 * pinned flag, customer details and the ids of agents who took part. Both the status and the
 * participant set can be changed after construction, through setStatus and through the set that
 * getParticipantIds returns.
 */
package com.synevik.library.chat;

import com.synevik.library.repository.models.chat_list_item.NChatData;
import com.synevik.library.repository.models.remote.messages.NMessage;
import com.synevik.library.repository.models.time.TimeData;
import com.synevik.library.chat.data.messages.ChatMessage;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ChatListItem {
    /**
     * Starts as an empty Participant, so getDetails never returns null even for items made with
     * the no-argument constructor.
     */
    private Participant details = new Participant();
    /**
     * LinkedHashSet keeps the first-seen order and drops repeats, so agent ids [3, 5, 3] are
     * stored as {3, 5}.
     */
    private Set<Integer> participantIds = new LinkedHashSet();
    private int status;
    /**
     * Boxed so that a chat with no rating keeps null instead of a made-up 0.
     */
    private Integer rating;
    private boolean pinned;
    private int chatId;

    public ChatListItem() {
    }

    /**
     * Both getCreatedAt() and getCustomer() are dereferenced without a null check, so nChatData
     * must carry a creation time and a customer.
     */
    public ChatListItem(NChatData nChatData) {
        this();
        Long lastActivityAt;
        // getChatId returns this value, which is the chat id from nChatData.
        this.chatId = nChatData.getId();
        TimeData heardFrom = nChatData.getHeardFrom();
        if (heardFrom == null) {
            TimeData lastMessageAt = nChatData.getLastMessageAt();
            if (lastMessageAt == null) {
                lastActivityAt = null;
            } else {
                lastActivityAt = lastMessageAt.getTimeMilliseconds();
            }
        } else {
            lastActivityAt = heardFrom.getTimeMilliseconds();
        }
        if (lastActivityAt != null) {
            lastActivityAt.longValue();
        }
        // Starts as the chat status; setStatus may overwrite it later.
        this.status = nChatData.getStatus();
        nChatData.getCreatedAt().getTimeMilliseconds();
        TimeData lastMessageAt = nChatData.getLastMessageAt();
        if (lastMessageAt != null) {
            lastMessageAt.getTimeMilliseconds();
        }
        NMessage lastMessage = nChatData.getLastMessage();
        if (lastMessage != null) {
            new ChatMessage(lastMessage);
        }
        this.details = new Participant(nChatData.getCustomer());
        nChatData.getClosedBy();
        nChatData.getLastCustomerSubject();
        nChatData.getNotes();
        TimeData closedAt = nChatData.getClosedAt();
        if (closedAt != null) {
            closedAt.getTimeMilliseconds();
        }
        // getRating returns this value, taken from the chat's rating.
        this.rating = nChatData.getRating();
        nChatData.getAgent();
        Boolean customerPinned = nChatData.getCustomer().getPinned();
        // A missing pinned flag on the customer counts as not pinned.
        this.pinned = customerPinned != null ? customerPinned.booleanValue() : false;
        List<Integer> communicatedAgents = nChatData.getCommunicatedAgents();
        // A null agent list leaves the participant set empty instead of failing.
        if (communicatedAgents != null) {
            this.participantIds.addAll(communicatedAgents);
        }
    }

    /**
     * Returns the field itself, so callers that add or remove ids change this item's set directly.
     */
    public final Set<Integer> getParticipantIds() {
        return this.participantIds;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final Participant getDetails() {
        return this.details;
    }

    public final int getChatId() {
        return this.chatId;
    }

    public final Integer getRating() {
        return this.rating;
    }

    public final int getStatus() {
        return this.status;
    }

    public final boolean isPinned() {
        return this.pinned;
    }
}
