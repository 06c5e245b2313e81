/*
 * Describes the state of a tagged load; only the three factories can build one, and only failed
 * carries a message.
 */
package com.synevik.library.repository.models

data class LoadingState private constructor(
    val status: Status?,
    val message: String? = null,
    val tag: String? = null
) {
    companion object {
        fun success(tag: String) = LoadingState(Status.SUCCESS, null, tag)

        fun failed(tag: String, msg: String) =
            LoadingState(Status.FAILED, msg, tag)

        fun running(tag: String) = LoadingState(Status.RUNNING, null, tag)
    }

    enum class Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

}
