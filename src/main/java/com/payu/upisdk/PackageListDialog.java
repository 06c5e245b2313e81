/*
 * Builds a vertical column of text rows from the parcelable app list in the "list" argument. A
 * click on any row goes through an AppClickListener to a single AppPickerDialog, which holds this
 * dialog and the host activity. Cancelling reports to the host that the customer closed the intent
 * tray.
 */
package com.payu.upisdk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.payu.upisdk.upiintent.AppClickListener;
import com.payu.upisdk.upiintent.AppPickerDialog;
import com.payu.upisdk.upiintent.UpiAppInfo;
import com.payu.upisdk.upiinterface.UpiResultListener;
import com.payu.upisdk.util.UpiConstant;

import java.util.ArrayList;

/** The UPI app picker: one row per app ("list"); the chosen app goes to the host activity. */
public class PackageListDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rows = new LinearLayout(requireContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        ArrayList<UpiAppInfo> apps = requireArguments().getParcelableArrayList("list");
        // The host activity must implement UpiResultListener, or this cast throws
        // ClassCastException when the dialog is created.
        AppPickerDialog picker = new AppPickerDialog(getDialog(), (UpiResultListener) requireActivity());
        // A missing "list" argument gives an empty column instead of a NullPointerException.
        for (UpiAppInfo app : apps == null ? new ArrayList<UpiAppInfo>() : apps) {
            TextView row = new TextView(requireContext());
            row.setText(app.appLabel);
            // These padding values are raw pixels, so rows look smaller on denser screens.
            row.setPadding(48, 36, 48, 36);
            row.setOnClickListener(new AppClickListener(picker, app));
            rows.addView(row);
        }
        return rows;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // This check means a host without the listener is simply not told of the cancel.
        if (getActivity() instanceof UpiResultListener) {
            ((UpiResultListener) getActivity()).onStatus(true, UpiConstant.CUSTOMER_CLOSED_THE_INTENT_TRAY);
        }
    }
}
