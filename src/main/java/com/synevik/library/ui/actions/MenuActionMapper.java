/*
 * Table indexed by ChatAction.Type ordinal that gives each of the eight listed types a case number
 * from 1 to 8. Any other constant keeps the default 0. The array is sized from values().length, so
 * every ordinal is in range. It is filled once, in the static initializer, when the class loads.
 */
package com.synevik.library.ui.actions;

public final class MenuActionMapper {
    // Switch case index for each action type
    public static final int[] $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type = new int[ChatAction.Type.values().length];

    static {
        // Example: COPY's ordinal slot holds 1 and DEBUG's slot holds 8, whatever their
        // declaration positions are.
        $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type[ChatAction.Type.COPY.ordinal()] = 1;
        $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type[ChatAction.Type.OPEN_LINK.ordinal()] = 2;
        $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type[ChatAction.Type.OPEN_PREVIEW_IMAGE.ordinal()] = 3;
        $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type[ChatAction.Type.OPEN_FILE_PICKER.ordinal()] = 4;
        $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type[ChatAction.Type.OPEN_IMAGE_PICKER.ordinal()] = 5;
        $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type[ChatAction.Type.DOWNLOAD_FILE.ordinal()] = 6;
        $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type[ChatAction.Type.SHARE_FILE.ordinal()] = 7;
        $SwitchMap$com$synevik$library$ui$actions$ChatAction$Type[ChatAction.Type.DEBUG.ordinal()] = 8;
    }
}
