package com.payu.custombrowser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the checkout maker's payment-page library: the payment page's screen, the
 * merchant's toolbar over the page (Bank).
 */
public class CBActivity extends FragmentActivity {

    private Bank bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        View toolbar = CustomBrowser.config.toolBarView;
        if (toolbar != null) {
            if (toolbar.getParent() != null) ((ViewGroup) toolbar.getParent()).removeView(toolbar);
            root.addView(toolbar);
        }
        FrameLayout page = new FrameLayout(this);
        page.setId(View.generateViewId());
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        if (savedInstanceState == null) {
            bank = new Bank();
            getSupportFragmentManager().beginTransaction().add(page.getId(), bank).commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        if (bank != null) bank.showBackButtonDialog();
        else super.onBackPressed();
    }
}
