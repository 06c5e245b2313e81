/*
 * Builds display data for a chat participant from a customer, an agent or a user record. Each
 * constructor sets the name, derives initials from it, and copies whatever else that record
 * carries. Fields a record lacks keep their defaults, such as color 0 and isOnline and active
 * true. When the server gives no usable color, one comes from a fixed 12-entry palette chosen by
 * id.
 */
package com.synevik.library.chat

import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.application.NApplicationAgent
import com.synevik.library.ui.helpers.ColorUtils
import com.synevik.library.ui.helpers.StringUtils
import com.synevik.library.images.buildUrl

/**
 * Display data of a chat participant: a customer, an agent or a user.
 */
class Participant internal constructor() {

    var serverId: Int = -1
    var name: String = ""
    var initials: String = "?"
    var email: String? = null
    var avatarUrl: String? = null
    var avatar: Drawable? = null
    @ColorInt var color: Int = 0
    var isOnline: Boolean = true
    var active: Boolean = true
    var verified: Boolean = false

    constructor(customer: NCustomer): this() {
        serverId = customer.id
        name = customer.name ?: customer.generatedName
        initials = StringUtils.getInitials(name)
        // An unparseable color string falls back to the palette, just as a missing one does.
        customer.color?.let { colorString ->
            color = ColorUtils.parseColorOrNull(colorString) ?: colorFor(customer.id)
        } ?: run {
            color = colorFor(customer.id)
        }
        email = customer.email
    }

    constructor(agent: NApplicationAgent): this() {
        serverId = agent.id
        name = agent.name
        initials = StringUtils.getInitials(name)
        avatarUrl = buildUrl(0, agent.avatarPath)
        isOnline = agent.online
        verified = agent.verified
        color = colorFor(agent.id)
        active = agent.active
    }

    constructor(user: HCUser): this() {
        serverId = user.serverId
        // A user record supplies no color or online state, so color stays 0 and isOnline stays
        // true.
        name = user.name ?: ""
        initials = StringUtils.getInitials(name)
        email = user.email
    }

    /**
     * A blank name gives null. Otherwise the result is the text up to the first space, and a name
     * with no space comes back whole.
     */
    val firstName: String? get() = if (name.isBlank()) null else name.split(" ").first()
    fun setHidden(hidden: Boolean) {}

    companion object {
        private val AvatarPalette: IntArray = intArrayOf(
            Color.parseColor("#1abc9c"),
            Color.parseColor("#2ecc71"),
            Color.parseColor("#3d9cdc"),
            Color.parseColor("#f1c516"),
            Color.parseColor("#e68127"),
            Color.parseColor("#e75142"),
            Color.parseColor("#374c61"),
            Color.parseColor("#17b8ee"),
            Color.parseColor("#ec6988"),
            Color.parseColor("#9e5eb8"),
            Color.parseColor("#6a67ce"),
            Color.parseColor("#e03030")
        )

        /**
         * Picks palette index id % 12, so id 14 gives index 2. Kotlin's % keeps the sign, so id -3
         * gives index -3 and the method returns 0.
         */
        fun colorFor(id: Int): Int {
            val index = id % AvatarPalette.size
            return if (index < 0 || index > AvatarPalette.lastIndex) 0 else AvatarPalette[index]
        }
    }
}
