/*
 * Models a customer profile with Gson field names and offers three ways to build one: the Builder,
 * the build DSL, and the from factory for string maps. merge overlays only the non-null profile
 * fields of another user onto this one. toHashMap wraps the fields in a {"data": {"attributes",
 * "type", "id"}} payload, and attributesMap reads the attributes back out of that payload.
 * Instances made through the constructors get serverId -1, so they send no id until a positive one
 * is set.
 */
package com.synevik.library.core.models.user

import com.google.gson.annotations.SerializedName

class HCUser {
    @SerializedName("company")    var company: String? = null
    @SerializedName("custom_data") var customData: Map<String, Any?>? = null
    @SerializedName("email")      var email: String? = null
    @SerializedName("firedTriggers") var firedTriggers: List<String>? = null
    @SerializedName("first_seen") var firstSeen: String? = null
    @SerializedName("name")       var name: String? = null
    @SerializedName("phone")      var phone: String? = null
    @SerializedName("referrer")   var referrer: String? = null
    @SerializedName("source")     var source: String? = null
    @SerializedName("user_id")    var userId: String? = null
    @SerializedName("blocked")    var blocked: Boolean? = null
    /**
     * The constructors set -1 in place of this default. toHashMap only sends positive values.
     */
    @SerializedName("id")         var serverId = 0

    /**
     * Only the six builder fields are carried over; firedTriggers, firstSeen, referrer and source
     * stay null, and blocked becomes false.
     */
    private constructor(builder: Builder) : this(
        builder.company, builder.customData, builder.email, null, null, builder.name,
        builder.phone, null, null, builder.userId, false
    )

    private constructor(
        company: String?, customData: Map<String, Any?>?, email: String?, firedTriggers: List<String>?,
        firstSeen: String?, name: String?, phone: String?, referrer: String?, source: String?,
        userId: String?, blocked: Boolean?
    ) {
        this.company = company; this.customData = customData; this.email = email
        this.firedTriggers = firedTriggers; this.firstSeen = firstSeen; this.name = name
        this.phone = phone; this.referrer = referrer; this.source = source
        this.userId = userId; this.blocked = blocked; this.serverId = -1
    }

    @Suppress("UNCHECKED_CAST")
    val attributesMap: Map<String, Any>?
        get() {
            // Rebuilds the full payload on every read. The attributes map can hold null values,
            // for example name when unset, despite its declared type.
            val payload = toHashMap()
            return (payload["data"] as? Map<*, *>)?.get("attributes") as? Map<String, Any>
        }

    /**
     * Mutates and returns this. userId, blocked and serverId are never changed. Custom data is
     * combined with the new user's keys winning, so {a=1, b=2} merged with {b=3} gives {a=1, b=3}.
     */
    fun merge(newUser: HCUser): HCUser {
        newUser.name?.let { name = it }
        newUser.email?.let { email = it }
        newUser.phone?.let { phone = it }
        newUser.company?.let { company = it }
        newUser.customData?.let { newCustom ->
            customData = customData?.plus(newCustom) ?: newCustom
        }
        return this
    }

    fun toHashMap(): HashMap<String, Any> {
        // These four keys are always present, even with null values, while phone and custom_data
        // are added only when non-null.
        val data = hashMapOf<String, Any?>(
            "user_id" to userId,
            "name" to name,
            "email" to email,
            "company" to company
        )
        phone?.let { data["phone"] = it }
        customData?.let { data["custom_data"] = it }
        val userParam: HashMap<String, Any> = hashMapOf("attributes" to data, "type" to "customer")
        // A serverId of -1 or 0 leaves out id, so the payload carries only attributes and type.
        if (serverId > 0) userParam["id"] = serverId
        return hashMapOf("data" to userParam)
    }

    /**
     * blocked and serverId are left out of the text.
     */
    override fun toString() =
        "HCUser(company=$company, customData=$customData, email=$email, firedTriggers=$firedTriggers, " +
        "firstSeen=$firstSeen, name=$name, phone=$phone, referrer=$referrer, source=$source, " +
        "userId=$userId)"

    class Builder {
        var company: String? = null
        var customData: Map<String, Any?>? = null
        var email: String? = null
        var name: String? = null
        var phone: String? = null
        var userId: String? = null

        fun withCompany(company: String?) = apply { this.company = company }
        fun withCustomData(customData: Map<String, Any?>?) = apply { this.customData = customData }
        fun withEmail(email: String?) = apply { this.email = email }
        fun withName(name: String?) = apply { this.name = name }
        fun withPhone(phone: String?) = apply { this.phone = phone }
        fun withUserId(userId: String?) = apply { this.userId = userId }
        fun build() = HCUser(this)
    }

    companion object {
        @JvmStatic
        fun createEmpty(): HCUser = Builder().build()

        /**
         * Runs the block on a fresh Builder, so build { withName("A") } yields a user named A.
         */
        fun build(block: Builder.() -> Unit) = Builder().apply { block() }.build()

        // Known keys become user fields; all remaining entries become custom data.
        fun from(data: MutableMap<String, String>): HCUser {
            // Each known key is read and then removed from the caller's map, so that map is
            // changed by this call.
            val name = data["name"].also { data.remove("name") }
            val email = data["email"].also { data.remove("email") }
            val phone = data["phone"].also { data.remove("phone") }
            val company = data["company"].also { data.remove("company") }
            val custom: HashMap<String, Any?> = HashMap()
            // user_id is not a known key here, so it ends up in custom data. For example, {name=A,
            // plan=x} gives name A and customData {plan=x}.
            for (key in data.keys) custom[key] = data[key]
            return Builder().apply {
                name?.let { withName(it) }
                email?.let { withEmail(it) }
                phone?.let { withPhone(it) }
                company?.let { withCompany(it) }
                // Custom data is always set, even to an empty map, when only known keys were
                // passed.
                withCustomData(custom)
            }.build()
        }
    }
}
