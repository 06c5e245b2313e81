package com.synevik.library.repository.models.remote.chats.unread

import com.google.gson.annotations.SerializedName

/** {"data": {"count": n}}: the customer's unread chats. */
class HUnreadChatsCount {
    @SerializedName("data") val data: Count = Count()

    class Count {
        @SerializedName("count") val count: Int = 0
    }
}
