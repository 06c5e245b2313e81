package com.synevik.library.ui.helpers

import kotlinx.coroutines.delay
import java.io.IOException

internal suspend fun <T> retryIO(
    times: Int = Int.MAX_VALUE,
    initialDelay: Long = 100, // 0.1 second
    maxDelay: Long = 1000,    // 1 second
    factor: Double = 2.0,
    block: suspend () -> T): T
{
    var currentDelay = initialDelay
    // Only times - 1 attempts are guarded. Their IOExceptions cause a retry, while any other
    // exception propagates at once. If times is 1 or less, block runs just once.
    repeat(times - 1) {
        try {
            return block()
        } catch (e: IOException) {
            // ignored, the block is retried after a delay
        }
        delay(currentDelay)
        // Delays double up to maxDelay: 100, 200, 400, 800, 1000, 1000 ms.
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
    }
    // An exception from the final attempt reaches the caller.
    return block() // last attempt
}
