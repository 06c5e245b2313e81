package com.synevik.library.ui.bottomsheet;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.synevik.library.ui.helpers.ResourceUtils;

/**
 * Material bottom sheet dialog that applies a width from resources when the dimension is positive
 * and expands fully whenever it is shown.
 */
public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    public BottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            int minWidth = ResourceUtils.getDimensionSize(getContext(), com.synevik.library.R.dimen.hc_bottom_dialog_width);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            if (minWidth > 0) {
                layoutParams.width = ResourceUtils.getDimensionSize(getContext(), com.synevik.library.R.dimen.hc_bottom_dialog_width);
            }
            bottomSheet.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void show() {
        super.show();

        View bottomSheetView = findViewById(R.id.design_bottom_sheet);
        if (bottomSheetView != null) {
            // Posting defers the state change to the view's message queue, so it runs after show
            // has attached the sheet rather than during the show call.
            bottomSheetView.post(new Runnable() {
                @Override
                public final void run() {
                    BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheetView);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            });
        }
    }
}
