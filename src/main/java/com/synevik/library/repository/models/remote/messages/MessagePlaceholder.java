/*
 * Non-final class with only an explicit no-argument constructor and no state.
 */
package com.synevik.library.repository.models.remote.messages;

public class MessagePlaceholder {

    public MessagePlaceholder() {
    }
}
