/*
 * LinearLayout that inflates a branding layout and picks a light or dark branding image from an
 * HCTheme. Child views are found by id through a lazily created cache, and setBrandingTheme uses
 * that cache to reach the icon view. It reads the message area's background color and the chat
 * area's branding setting to choose the image.
 */
package com.synevik.library.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.R;
import com.synevik.library.core.options.design.HCChatAreaTheme;
import com.synevik.library.core.options.design.HCTheme;
import com.synevik.library.ui.helpers.ColorUtils;
import com.synevik.library.ui.helpers.ContextUtilsKt;

import java.util.HashMap;

public final class HCBrandingView extends LinearLayout
{
    /**
     * Maps view id to the found view; it is created on first lookup.
     */
    private HashMap viewCache;
    
    public HCBrandingView(final Context context, final AttributeSet set) {
        super(context, set);
        // Inflates the layout with this view as its parent, so its children become children of
        // this layout.
        LinearLayout.inflate(this.getContext(), R.layout.layout_hc_branding_view, this);
    }
    
    public View findChildView(final int n) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        final HashMap viewCache = this.viewCache;
        Object child;
        // A null lookup result is also stored, but it reads back as null and is looked up again on
        // the next call.
        if ((child = viewCache.get((Object)n)) == null) {
            child = this.findViewById(n);
            viewCache.put((Object)n, child);
        }
        return (View)child;
    }
    
    /**
     * The chosen image is light or dark as a whole; no other view in the layout is changed here.
     */
    public final void setBrandingTheme(final HCTheme hcTheme) {
        final Context context = this.getContext();
        // Light icon on light message background or when the theme asks for it
        final boolean useLightIcon = ColorUtils.isLightColor(ContextUtilsKt.getColor(context, hcTheme.getMessageArea().getBackgroundColor())) || hcTheme.getChatArea().getBranding() == HCChatAreaTheme.Branding.LIGHT;
        final int brandingIcon = R.id.brandingIcon;
        if (useLightIcon) {
            ((AppCompatImageView)this.findChildView(brandingIcon)).setImageResource(R.drawable.hc_branding_light);
        }
        else {
            ((AppCompatImageView)this.findChildView(brandingIcon)).setImageResource(R.drawable.hc_branding_dark);
        }
    }
}
