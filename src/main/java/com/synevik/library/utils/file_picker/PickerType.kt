package com.synevik.library.utils.file_picker

/**
 * What the picker shows, by the EXTRA_PICKER_TYPE value FilePickerLauncher sends.
 */
enum class PickerType(val value: Int) {
    UNSPECIFIED(0),
    DOCUMENTS(17),
    MEDIA(18);

    companion object {
        fun fromValue(value: Int): PickerType = values().firstOrNull { it.value == value } ?: UNSPECIFIED
    }
}
