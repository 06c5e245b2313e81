package com.payu.ui.view.activities;

import androidx.lifecycle.Observer;

import com.payu.ui.model.widgets.LoaderWidget;

public final class ShowDialogObserver implements Observer {

    /**
     * Holds no activity, so one shared instance works. Only true takes the tooltip off.
     */
    public static final ShowDialogObserver INSTANCE = new ShowDialogObserver();

    @Override
    public void onChanged(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            LoaderWidget.instance.dismissTooltip();
        }
    }
}
