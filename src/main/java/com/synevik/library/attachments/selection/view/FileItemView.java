/*
 * View model built on BaseChatViewModel that passes the context and repository to the parent
 * constructor and adds nothing else.
 */
package com.synevik.library.attachments.selection.view;

import android.content.Context;

import com.synevik.library.repositoryimpl.Repository;
import com.synevik.library.viewmodel.BaseChatViewModel;

public final class FileItemView extends BaseChatViewModel {

    public FileItemView(Context context, Repository repository) {
        super(context, repository);
    }
}
