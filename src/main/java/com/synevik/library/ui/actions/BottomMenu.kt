/*
 * Builds and shows a bottom sheet menu of chat actions. BottomMenuBuilder collects the context,
 * colors, typefaces, click listener and MenuData, and build() copies them into an immutable
 * BottomMenu. show() checks for menu data, then showMenu inflates the sheet, renders an optional
 * markdown summary and adds one clickable row per ChatAction, each click reporting to the listener
 * before dismissing the sheet. MenuDataBuilder supplies the action list, falling back to
 * MenuItemsProvider when none is given. The companion's isShowing flag is one value shared by
 * every instance and follows the dialog's show and dismiss callbacks.
 */
package com.synevik.library.ui.actions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.emoji.widget.EmojiAppCompatTextView
import com.synevik.library.R
import com.synevik.library.debounce.ChatLinkStyle
import com.synevik.library.core.models.messages.MenuItemsProvider
import com.synevik.library.chat.data.messages.MessageType
import com.synevik.library.ui.bottomsheet.BottomSheetDialog
import com.synevik.library.ui.helpers.TextFormatUtils
import com.synevik.library.ui.helpers.getColor
import com.synevik.library.ui.helpers.resolveColor
import com.synevik.library.ui.helpers.setGone

/**
 * showMenu inflates the sheet layout with a null parent because the dialog attaches it later, and
 * lint would otherwise flag that inflate call.
 */
@SuppressLint("InflateParams")
class BottomMenu private constructor(
    private val context: Context?,
    private val listener: ItemClickListener?,
    private val itemTextColor: Int,
    private val summaryColor: Int,
    private val iconColor: Int,
    private val backgroundColor: Int,

    private val itemTypeface: Typeface?,
    private val summaryTypeface: Typeface?,

    private val menuData: MenuData?
) {

    /**
     * Reads each builder value once, so later builder changes never reach this menu; with no
     * summary typeface set, the summary uses the item typeface.
     */
    private constructor(builder: BottomMenuBuilder) : this(
        backgroundColor = builder.getBackgroundColor(),
        itemTypeface = builder.getItemTypeface(),
        summaryTypeface = builder.getSummaryTypeface() ?: builder.getItemTypeface(),
        iconColor = builder.getIconColor(),
        context = builder.getContext(),
        listener = builder.getListener(),
        itemTextColor = builder.getItemTextColor(),
        summaryColor = builder.getSummaryColor(),
        menuData = builder.getMenuData()
    )

    /**
     * The row is inflated against parent for its layout params but not attached, so showMenu must
     * add it; icon and title are set only when the action has them, otherwise the layout's own
     * defaults stay.
     */
    private fun createItemView(parent: LinearLayout, item: ChatAction): View? {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.item_hc_bottom_popup_menu, parent, false)

        item.getIconRes()?.let { iconRes ->
            itemView.findViewById<AppCompatImageView>(R.id.icon).apply {
                setImageResource(iconRes)
                setColorFilter(resolveColor(iconColor))
            }
        }

        item.getTitleRes()?.let { titleRes ->
            itemView.findViewById<TextView>(R.id.text).apply {
                typeface = itemTypeface
                setText(titleRes)
                setTextColor(resolveColor(itemTextColor))
            }
        }
        return itemView
    }

    /**
     * Each call creates a new dialog; with no context it returns without showing anything.
     */
    private fun showMenu(menuData: MenuData) {
        val ctx = context ?: return

        val dialog = BottomSheetDialog(ctx)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_hc_menu_sheet_list, null)

        val rootView = contentView.findViewById<LinearLayout>(R.id.menu_container)
        val contentContainer = contentView.findViewById<LinearLayout>(R.id.menu_list)
        val summaryView = contentView.findViewById<EmojiAppCompatTextView>(R.id.summary)

            val summary = menuData.getSummary()
            // A null, empty or whitespace-only summary hides the view; otherwise the text is
            // rendered as markdown, with text, link, highlight and underline colors all taken from
            // iconColor.
            if (summary.isNullOrBlank()) {
                summaryView.setGone()
            } else {
                summaryView.typeface = summaryTypeface
                summaryView.setTextColor(summaryView.resolveColor(summaryColor))
                TextFormatUtils.setMarkdownText(
                    textView = summaryView,
                    markdownText  = summary,
                    style = ChatLinkStyle.Builder().apply {
                        setTextColor(iconColor)
                        setLinkColor(iconColor)
                        setHighlightColor(iconColor)
                        setUnderlineColor(iconColor)
                    }.build()
                )
        }

        // backgroundColor is resolved through getColor with the root view's context, so it is
        // treated as a color resource like the builder's default.
        rootView.setBackgroundColor(getColor(rootView.context, backgroundColor))

        // Clearing first keeps the container holding only the rows for this menuData, in the order
        // of getItems().
        contentContainer.removeAllViews()
        for (item in menuData.getItems()) {
            val itemView = createItemView(contentContainer, item)
            // The listener hears the choice before the sheet closes. Items made by
            // ChatAction.create report RecyclerView.NO_POSITION as their position.
            itemView?.setOnClickListener {
                listener?.onItemClick(item.getPosition(), item.getType())
                dialog.dismiss()
            }
            contentContainer.addView(itemView)
        }

        dialog.setContentView(contentView)
        // On API 21 and later the sheet's window is given a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // isShowing turns true only once the dialog is actually displayed and false on any
        // dismissal, including the one after an item click.
        dialog.setOnShowListener { isShowing = true }
        dialog.setOnDismissListener { isShowing = false }
        dialog.show()
    }

    /**
     * Nothing checks isShowing here, so two calls open two separate sheets.
     */
    fun show() {
        if (menuData == null) {
            Log.e(TAG, "Can't show bottom menu, 'cause menu data is null")
            return
        }
        showMenu(menuData)
    }

    fun getListener(): ItemClickListener? = listener

    /**
     * Holds the summary and actions one sheet displays; it can be made only through
     * MenuDataBuilder. The items list is the builder's own list, not a copy, so calling setItems
     * on that builder after build() changes what this MenuData returns.
     */
    class MenuData private constructor(private val summary: String?, private val items: List<ChatAction>) {

        private constructor(builder: MenuDataBuilder) : this(builder.getSummary(), builder.getItems())

        fun getItems(): List<ChatAction> = items
        fun getSummary(): String? = summary

        class MenuDataBuilder {

            private var summary: String? = null
            private var items: MutableList<ChatAction> = mutableListOf()
            private var sortType: MessageType = MessageType.NONE
            /**
             * sortType and deduplicate are read only when build() finds no items.
             */
            private var deduplicate: Boolean = false

            fun getSummary(): String? = summary
            fun getItems(): MutableList<ChatAction> = items

            fun setSummary(summary: String?) = apply { this.summary = summary }
            /**
             * Replaces any earlier items and keeps only the first action of each Type, e.g. [COPY,
             * SHARE_FILE, COPY] becomes [COPY, SHARE_FILE]; an empty list leaves items empty, so
             * build() falls back to the provider.
             */
            fun setItems(items: MutableList<ChatAction>) = apply {
                this.items.clear()
                this.items.addAll(items.distinctBy { item -> item.getType() })
            }

            fun setSortType(sortType: MessageType) = apply { this.sortType = sortType }

            /**
             * The fallback items are added to the builder's own list, so a second build() finds it
             * non-empty and reuses them rather than asking the provider again.
             */
            fun build(): MenuData {
                if (items.isEmpty()) {
                    items.addAll(MenuItemsProvider.getSortedItems(sortType, deduplicate))
                }

                return MenuData(this)
            }
        }

        companion object {}
    }

    /**
     * All three text and icon colors default to the same chat text color resource and the
     * background to white; typefaces start null and are passed through unchanged.
     */
    class BottomMenuBuilder(private val context: Context) {
        private var menuData: MenuData? = null
        private var listener: ItemClickListener? = null
        private var itemTextColor = R.color.hc_color_chats_text
        private var backgroundColor = R.color.hc_color_white
        private var iconColor = R.color.hc_color_chats_text
        private var summaryColor = R.color.hc_color_chats_text

        private var itemTypeface: Typeface? = null
        private var summaryTypeface: Typeface? = null

        /**
         * These getters are read only by BottomMenu's builder constructor, once per build().
         */
        fun getMenuData(): MenuData? {
            return menuData
        }

        fun getSummaryTypeface(): Typeface? {
            return summaryTypeface
        }

        fun getBackgroundColor(): Int {
            return backgroundColor
        }

        fun getItemTypeface(): Typeface? {
            return itemTypeface
        }

        fun getIconColor(): Int {
            return iconColor
        }

        fun getListener(): ItemClickListener? {
            return listener
        }

        fun getContext(): Context {
            return context
        }

        fun getItemTextColor(): Int {
            return itemTextColor
        }

        fun getSummaryColor(): Int {
            return summaryColor
        }

        /**
         * Every setter stores its value and returns this, so calls can be chained before build().
         */
        fun setMenuData(value: MenuData?): BottomMenuBuilder {
            menuData = value
            return this
        }

        fun setIconColor(iconColor: Int): BottomMenuBuilder {
            this.iconColor = iconColor
            return this
        }


        fun setBackgroundColor(backgroundColor: Int): BottomMenuBuilder {
            this.backgroundColor = backgroundColor
            return this
        }

        fun setItemTypeface(itemTypeface: Typeface?): BottomMenuBuilder {
            this.itemTypeface = itemTypeface
            return this
        }

        fun setSummaryTypeface(summaryTypeface: Typeface?): BottomMenuBuilder {
            this.summaryTypeface = summaryTypeface
            return this
        }

        fun setListener(listener: ItemClickListener?): BottomMenuBuilder {
            this.listener = listener
            return this
        }

        fun setItemTextColor(itemTextColor: Int): BottomMenuBuilder {
            this.itemTextColor = itemTextColor
            return this
        }

        fun setSummaryColor(summaryColor: Int): BottomMenuBuilder {
            this.summaryColor = summaryColor
            return this
        }

        /**
         * Each call returns a new BottomMenu holding a snapshot of the current settings.
         */
        fun build(): BottomMenu {
            return BottomMenu(this)
        }
    }

    /**
     * Menus filled through setItems hold at most one action per Type, so type alone identifies the
     * clicked row there.
     */
    abstract class ItemClickListener {
        abstract fun onItemClick(position: Int, type: ChatAction.Type)
    }

    companion object BottomMenuCompanion {
        private const val TAG = "BottomMenu"

        /**
         * A public var in the companion: one flag for all menus, which outside code can also
         * write.
         */
        var isShowing: Boolean = false
    }
}
