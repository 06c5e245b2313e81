/*
 * Drives CheckoutPro under Robolectric. openCheckout builds a plain activity as the merchant's
 * screen and lets CheckoutExample.open start checkout from it. It then builds CheckoutActivity
 * from the intent that was started and polls until the other-options list has items. run starts
 * PaymentServer on PORT and saves a card so the quick-options list has something to show. It then
 * opens checkout, prints both lists' counts and draws the window into a PNG. The server is stopped
 * in a finally block, so a failing step still frees the port.
 */
package com.cyrabex.customer.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrabex.customer.standin.PaymentServer;
import com.payu.ui.R;
import com.payu.ui.view.activities.CheckoutActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start's checkout step: the merchant opens checkout against the stand-in payment server,
 * the checkout screen shows what the server offers, and a picture of it is saved.
 */
public final class CheckoutStep {

    /** The port the manifest's payment settings name. */
    public static final int PORT = 18777;

    /**
     * Only static helpers; never instantiated.
     */
    private CheckoutStep() {
    }

    /** Opens checkout from a merchant screen and returns the checkout screen once its options are shown. */
    public static ActivityController<CheckoutActivity> openCheckout(CheckoutExample[] merchant) throws InterruptedException {
        // This activity only gives CheckoutExample.open a context whose started intents
        // Robolectric records.
        Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
        // merchant is a one-element array so the caller also gets the listener that receives
        // hashes and results, while the method returns the controller.
        merchant[0] = CheckoutExample.open(shop, "1499.00", "9876543210");
        // Building CheckoutActivity from this captured intent hands it the params the merchant
        // set; when the SDK refuses the params, no intent is started.
        Intent started = shadowOf(shop).getNextStartedActivity();
        ActivityController<CheckoutActivity> checkout = Robolectric.buildActivity(CheckoutActivity.class, started).setup();
        RecyclerView modes = checkout.get().findViewById(R.id.rv_other_options);
        // Payment modes come back from the server on another thread, so this sleeps 50 ms and
        // drains the main looper, up to 200 rounds (about 10 s). It stops early once the adapter
        // has rows. On timeout it simply exits, leaving the caller an empty list.
        for (int i = 0; i < 200 && (modes.getAdapter() == null || modes.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = checkout.get().getWindow().getDecorView();
        // Gives the decor view a definite 1080 by 1920 size; run builds its bitmap from getWidth
        // and getHeight, and createBitmap refuses zero sizes.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        return checkout;
    }

    public static void run() throws IOException, InterruptedException {
        PaymentServer server = PaymentServer.start(PORT);
        try {
            // Saved under CheckoutExample.USER, the user credential the params carry, so the
            // server can offer it as a quick option.
            server.saveCard(CheckoutExample.USER, "4365210000000018", "Asha", "12", "2031");
            CheckoutExample[] merchant = new CheckoutExample[1];
            CheckoutActivity checkout = openCheckout(merchant).get();
            RecyclerView modes = checkout.findViewById(R.id.rv_other_options);
            RecyclerView saved = checkout.findViewById(R.id.rv_quick_options);
            // The saved list may have no adapter at all when nothing is saved, hence its null
            // check.
            System.out.println("Start: checkout opened with " + modes.getAdapter().getItemCount() + " payment modes and "
                    + (saved.getAdapter() == null ? 0 : saved.getAdapter().getItemCount()) + " saved options");
            View screen = checkout.getWindow().getDecorView();
            // PNG is lossless, so the quality of 100 passed to compress has no effect.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // A relative path under the working directory; the target directory must exist or
            // FileOutputStream throws.
            File file = new File("target/checkout.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Start: checkout screen saved to " + file.getPath());
        } finally {
            server.stop();
        }
    }
}
