package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

/** The answer to a device registration or update: the device with its session, and the customer. */
class NDeviceResponse {
    @SerializedName("device") val device: Device = Device()
    @SerializedName("included") val included: List<Included> = emptyList()

    class Device {
        /** The device's id. */
        @SerializedName("count") val count: Int = -1
        @SerializedName("session") val session: Session = Session()
    }

    class Session {
        @SerializedName("token") val token: String? = null
    }

    class Included {
        @SerializedName("type") val type: String? = null
        @SerializedName("id") val id: Int = -1
        @SerializedName("customer") val customer: HCUser? = null
    }
}
