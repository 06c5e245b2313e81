/*
 * Sets the drawable from LiveData on the img_merchant_logo image view, which is looked up by id on
 * every change.
 */
package com.payu.ui.view.activities;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.payu.ui.R;

public final class MerchantLogoObserver implements Observer {

    public final CheckoutActivity activity;

    @Override
    public void onChanged(Object obj) {
        // A null drawable clears the image. If the view id is not found, the cast result is null
        // and the call throws.
        Drawable drawable = (Drawable) obj;
        ((ImageView) this.activity.findViewById(R.id.img_merchant_logo)).setImageDrawable(drawable);
    }

    public MerchantLogoObserver(CheckoutActivity checkoutActivity) {
        this.activity = checkoutActivity;
    }
}
