/*
 * Opens a bottom sheet for a layout id delivered by LiveData. The id and a visible flag are
 * recorded on the activity, then a LayoutBottomSheetFragment is created for that id and stored.
 * Finally the sheet is shown under the tag bottomSheetFragment.
 */
package com.payu.ui.view.activities;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;

import com.payu.ui.model.widgets.LayoutBottomSheetFragment;

public final class BottomSheetShowCopyObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        Integer layoutId = (Integer) obj;
        CheckoutActivity.setScrollOffset(this.activity, layoutId);
        CheckoutActivity.setBottomSheetVisible(this.activity, true);
        CheckoutActivity.setBottomSheet(this.activity, LayoutBottomSheetFragment.Factory.newInstance(layoutId));
        // Shows whatever the activity's getter returns after the store. If that is null, nothing
        // is shown.
        DialogFragment bottomSheet = CheckoutActivity.getBottomSheet(this.activity);
        if (bottomSheet != null) {
            bottomSheet.show(this.activity.getSupportFragmentManager(), "bottomSheetFragment");
        }
    }

    public BottomSheetShowCopyObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
