/*
 * Opens the chat screen with a pre-chat form that has one required field, name, and clicks the
 * form's second child. With the field empty, the click shows the required-field error and the user
 * keeps no name. Once the field is filled with Asha, the click empties the form container and the
 * user's name becomes Asha.
 */
package com.synevik.library

import android.view.ViewGroup
import android.widget.EditText
import com.synevik.library.ChatScreens.open
import com.synevik.library.ChatScreens.until
import com.synevik.library.core.SyneVik
import com.synevik.library.core.options.HCOptions
import com.synevik.library.core.options.HCPreChatForm
import com.synevik.library.utils.views.pre_chat_form.field.PreChatField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreChatFormTest {

    @Test
    fun thePreChatFormRefusesAnEmptyRequiredFieldAndAFilledOneStartsTheChat() {
        ChatScreens.customer()
        val form = HCPreChatForm(listOf(PreChatField("name", "Your name", true, 1, null)))
        val screen = open(HCOptions.Builder().setPreChatForm(form).build())
        val fields = screen.findViewById<ViewGroup>(R.id.pre_chat_form)
        val container = screen.findViewById<ViewGroup>(R.id.pre_chat_container)
        val name = fields.getChildAt(0) as EditText

        fields.getChildAt(1).performClick()
        assertEquals(screen.getString(R.string.hc_pre_chat_required), name.error)
        assertNull(SyneVik.getUser()!!.name)

        name.setText("Asha")
        fields.getChildAt(1).performClick()
        // An emptied container means the form is gone.
        until("the chat") { container.childCount == 0 }
        assertEquals("Asha", SyneVik.getUser()!!.name)
    }

    companion object {
        @ClassRule @JvmField val up = ChatScreens.Server()
    }
}
