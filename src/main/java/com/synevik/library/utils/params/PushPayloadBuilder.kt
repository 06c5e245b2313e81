package com.synevik.library.utils.params

import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.models.local.Device

/**
 * Builds the body of a device registration or update: the device resource, with its attributes
 * and the application it belongs to, and the customer resource of the user.
 */
internal class PushPayloadBuilder {

    /**
     * A customer id above 0 is sent as the customer's id; without a user no customer is sent.
     */
    @Suppress("UNCHECKED_CAST")
    fun build(device: Device, user: HCUser?, customerId: Int, applicationId: Int): HashMap<String, Any?> {
        val customer = user?.toHashMap()?.get("data") as? HashMap<String, Any?>
        if (customer != null && customerId > 0) customer["id"] = customerId
        val application = mapOf("data" to mapOf("id" to applicationId, "type" to "applications"))
        return hashMapOf(
            "device" to mapOf(
                "type" to "devices",
                "attributes" to device.data?.attributes,
                "relationships" to mapOf("application" to application)
            ),
            "customer" to customer
        )
    }
}
