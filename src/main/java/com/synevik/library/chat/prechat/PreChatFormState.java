/*
 * View model that reads the pre-chat field list from the repository's options once, in its
 * constructor, and returns that stored list from getPreChatFields.
 */
package com.synevik.library.chat.prechat;

import android.content.Context;

import com.synevik.library.repositoryimpl.Repository;
import com.synevik.library.utils.views.pre_chat_form.field.PreChatField;
import com.synevik.library.viewmodel.BaseChatViewModel;

import java.util.List;

public final class PreChatFormState extends BaseChatViewModel {

    private final List<PreChatField> preChatFields;

    public PreChatFormState(Context context, Repository repository) {
        super(context, repository);
        // Read once here, so every later call to getPreChatFields returns this same list
        // reference.
        preChatFields = repository.getOptions().getPreChatData();
    }

    public final List<PreChatField> getPreChatFields() {
        return preChatFields;
    }
}
