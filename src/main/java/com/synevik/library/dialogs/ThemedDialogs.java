/*
 * Builds and shows a BottomMenu from explicit colors and fonts, or from a theme. showThemedMenu
 * reads its colors from the theme's message area, and forwards to showMenuDialog. A null context
 * shows nothing.
 */
package com.synevik.library.dialogs;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.synevik.library.R;
import com.synevik.library.core.options.design.HCTheme;
import com.synevik.library.ui.actions.BottomMenu;

public final class ThemedDialogs {
    private ThemedDialogs() {}

    /**
     * Copies each style argument onto a new builder and then shows the built menu; a null typeface
     * is passed through to the builder unchanged.
     */
    public static final void showMenuDialog(Context context, BottomMenu.MenuData menuData, int summaryColor, int textColor, int iconColor, int backgroundColor, Typeface itemFont, Typeface summaryFont, BottomMenu.ItemClickListener listener) {
        if (context != null) {
            BottomMenu.BottomMenuBuilder menuBuilder = new BottomMenu.BottomMenuBuilder(context);
            menuBuilder.setMenuData(menuData);
            menuBuilder.setSummaryColor(summaryColor);
            menuBuilder.setItemTextColor(textColor);
            menuBuilder.setIconColor(iconColor);
            menuBuilder.setBackgroundColor(backgroundColor);
            menuBuilder.setItemTypeface(itemFont);
            menuBuilder.setSummaryTypeface(summaryFont);
            menuBuilder.setListener(listener);
            BottomMenu menu = menuBuilder.build();
            menu.show();
        }
    }

    /**
     * The icon color comes from the main color only when the theme uses a custom main color. Items
     * use the avenir_regular font, and the summary typeface is left null.
     */
    public static final void showThemedMenu(Context context, BottomMenu.MenuData menuData, final HCTheme theme, BottomMenu.ItemClickListener listener) {
        if (context != null) {
            showMenuDialog(
                    context,
                    menuData,
                    theme.getMessageArea().getMessageMenuSummaryTextColor(),
                    theme.getMessageArea().getMessageMenuTextColor(),
                    theme.usesCustomMainColor() ? theme.getMainColor() : theme.getMessageArea().getMessageMenuIconColor(),
                    theme.getMessageArea().getMessageMenuBackgroundColor(),
                    ResourcesCompat.getFont(context, R.font.avenir_regular),
                    null, listener
            );
        }
    }
}
