/*
 * A customer entry for a chat list. Each property is bound to its JSON key through
 * @SerializedName. Every constructor parameter has a default, so an instance can be built with
 * only some fields set. The private properties are kept for serialization, but other Kotlin code
 * cannot read them.
 */
package com.synevik.library.repository.models.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/**
 * Defaults differ by kind: id falls back to -1 and deviceId to 0, most strings to an empty string,
 * and each Any? property to a fresh non-null Any() rather than null.
 */
data class NCustomer(
    @SerializedName("id")
    val id: Int = -1,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("deviceId")
    val deviceId: Int = 0,

    @SerializedName("generatedName")
    val generatedName: String = "",

    @SerializedName("email")
    val email: String? = "",

    @SerializedName("userId")
    private val userId: Any? = Any(),

    @SerializedName("company")
    private val company: Any? = Any(),

    @SerializedName("phone")
    private val phone: Any? = Any(),

    @SerializedName("securityHash")
    private val securityHash: Any? = Any(),

    @SerializedName("firstSeen")
    private val firstSeen: TimeData? = null,

    @SerializedName("createdWith")
    private val createdWith: String? = "",

    @SerializedName("hostname")
    private val hostname: Any? = Any(),

    @SerializedName("country")
    val country: String? = "",

    @SerializedName("countryCode")
    val countryCode: String? = "",

    @SerializedName("region")
    private val region: String? = "",

    @SerializedName("regionCode")
    private val regionCode: String? = "",

    @SerializedName("city")
    val city: String? = "",

    @SerializedName("locale")
    private val locale: String? = "",

    @SerializedName("lastSeen")
    private val lastSeen: Any? = Any(),

    @SerializedName("firstLaunch")
    private val firstLaunch: Any? = Any(),

    @SerializedName("blocked")
    val blocked: Boolean = false,

    @SerializedName("unsubscribed")
    val unsubscribed: Boolean = false,

    @SerializedName("online")
    val online: Boolean? = null,

    @SerializedName("pinned")
    val pinned: Boolean? = null
) {
    // Because color is declared in the body and not in the constructor, it is mutable and left out
    // of the generated equals, hashCode, toString and copy.
    @SerializedName("color")
    var color: String? = null
}
