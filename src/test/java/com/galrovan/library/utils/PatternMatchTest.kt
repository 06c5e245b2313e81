/*
 * isBlockedUrl, an extension on a nullable String, is true for text holding a video-host link,
 * even mid-sentence, and false for other links and for null.
 */
package com.galrovan.library.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PatternMatchTest {

    @Test
    fun videoHostLinksAreBlockedAndOthersAreFree() {
        assertTrue("https://www.youtube.com/watch?v=abc".isBlockedUrl())
        assertTrue("see https://youtu.be/abc".isBlockedUrl())
        assertFalse("https://example.com/page".isBlockedUrl())
        assertFalse((null as String?).isBlockedUrl())
    }
}
