/*
 * View model whose constructor calls getPreChatData on the repository options and discards the
 * result, storing no fields of its own.
 */
package com.synevik.library.e.b.b.prechatbasic;

import android.content.Context;

import com.synevik.library.repositoryimpl.Repository;
import com.synevik.library.viewmodel.BaseChatViewModel;

public final class PreChatFormInit extends BaseChatViewModel {

    public PreChatFormInit(Context context, Repository repository) {
        super(context, repository);
        repository.getOptions().getPreChatData();
    }
}
