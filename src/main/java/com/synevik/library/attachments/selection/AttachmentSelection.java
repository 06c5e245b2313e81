/*
 * Holds the attachment picker's settings and current selection in static fields reached through
 * the single instance, so every caller sees the same state. Picked URIs go into separate file and
 * image lists, and their combined size is checked against maxCount, where -1 means no limit. reset
 * clears both lists, the registered file types and the limit. Because setMaxCount calls reset
 * first, register file types and add selections only after setting the limit.
 */
package com.synevik.library.attachments.selection;

import com.synevik.library.R;
import com.synevik.library.media.model.FileAttachment;
import com.synevik.library.features.media.model.sort.SortType;
import com.synevik.library.utils.file_picker.PickerType;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class AttachmentSelection {
    private AttachmentSelection() {}

    public static final AttachmentSelection instance = new AttachmentSelection();

    /**
     * -1 means unlimited; canSelectMore and isSingleShot test for exactly this value.
     */
    private static int maxCount = -1;
    private static boolean multiSelect;
    private static boolean showGallery = true;
    private static int cameraIcon = R.drawable.ic_camera;

    private static final ArrayList<String> selectedFiles = new ArrayList<>();
    private static final ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Keeps insertion order, so getFileTypes returns types in the order they were registered;
     * repeats are dropped according to FileAttachment's equals and hashCode.
     */
    private static final LinkedHashSet<FileAttachment> fileTypes = new LinkedHashSet<>();

    public final void setTheme(int theme) {
    }

    public final boolean isShowGallery() {
        return showGallery;
    }

    /**
     * Appends five document types in this order; a later reset or setMaxCount removes them again.
     */
    public final void registerDefaultFileTypes() {
        //Documents
        fileTypes.add(new FileAttachment("PDF", new String[]{"pdf"}, R.drawable.icon_file_pdf));
        fileTypes.add(new FileAttachment("DOC", new String[]{"doc", "docx", "dot", "dotx"}, R.drawable.icon_file_doc));
        fileTypes.add(new FileAttachment("PPT", new String[]{"ppt", "pptx"}, R.drawable.icon_file_ppt));
        fileTypes.add(new FileAttachment("XLS", new String[]{"xls", "xlsx"}, R.drawable.icon_file_xls));
        fileTypes.add(new FileAttachment("TXT", new String[]{"txt"}, R.drawable.icon_file_unknown));
    }

    public final boolean isMultiSelect() {
        return multiSelect;
    }

    /**
     * Leaves the other settings, such as minCount, rootPath and the boolean flags, untouched.
     */
    public final void reset() {
        selectedImages.clear();
        selectedFiles.clear();
        fileTypes.clear();

        maxCount = -1;
    }

    /**
     * Calls reset first, so setting a limit also discards the current selections and the
     * registered file types.
     */
    public final void setMaxCount(int count) {
        reset();
        maxCount = count;
    }

    /**
     * How many items the picker waits for before it closes.
     */
    private static int minCount;

    public final void setMinCount(int count) {
        minCount = count;
    }

    public final int getMinCount() {
        return minCount;
    }

    private static boolean singleShot;

    /**
     * Example: with maxCount 3 and two files plus one image selected, 3 < 3 fails and nothing more
     * can be added.
     */
    public final boolean canSelectMore() {
        return maxCount == -1 || getSelectionCount() < maxCount;
    }

    private static String rootPath;

    public final void setRootPath(String val) {
        rootPath = val;
    }

    // selectionType: 1 = file, 2 = image
    public final void addSelection(String uri, int selectionType) {
        // Null URIs and additions past the limit are ignored without any signal to the caller.
        if (uri == null || !canSelectMore()) return;
        // A URI that is already present, or a type other than 1 or 2, changes nothing. The same
        // URI can still be in both lists if it is added once as each type.
        if (!selectedFiles.contains(uri) && selectionType == 1) {
            selectedFiles.add(uri);
            return;
        }

        if (!selectedImages.contains(uri) && selectionType == 2) {
            selectedImages.add(uri);
        }
    }

    /**
     * Removes every matching URI from the file list only; images stay selected.
     */
    public final void removeSelections(final ArrayList<String> files) {
        selectedFiles.removeAll(files);
    }

    /**
     * Each item goes through addSelection, so duplicates are dropped and, once the limit is
     * reached, the rest of the list is skipped.
     */
    public final void addSelections(final ArrayList<String> uriList, int selectionType) {
        final int size = uriList.size();
        for (int i = 0; i < size; i++) {
            addSelection(uriList.get(i), selectionType);
        }
    }

    public final void clearSelections() {
        selectedFiles.clear();
        selectedImages.clear();
    }

    // selectionType: 1 = file, 2 = image
    public final void removeSelection(String uri, int selectionType) {
        if (uri == null) return;
        // remove deletes the first match; addSelection keeps each list free of repeats, so that is
        // the only match.
        if (selectedFiles.contains(uri) && selectionType == 1) selectedFiles.remove(uri);
        if (selectionType == 2) selectedImages.remove(uri);
    }

    public final int getCameraIcon() {
        return cameraIcon;
    }

    public final int getSelectionCount() {
        return selectedFiles.size() + selectedImages.size();
    }

    /**
     * Returns a copy in insertion order; editing the copy leaves the registry unchanged.
     */
    public final ArrayList<FileAttachment> getFileTypes() {
        return new ArrayList<>(fileTypes);
    }

    public final int getMaxCount() {
        return maxCount;
    }

    public final String getRootPath() {
        return rootPath;
    }

    /**
     * Returns the live list, so a caller that modifies it changes the selection and the value
     * getSelectionCount reports; getSelectedFiles behaves the same way.
     */
    public final ArrayList<String> getSelectedImages() {
        return selectedImages;
    }

    public final ArrayList<String> getSelectedFiles() {
        return selectedFiles;
    }

    private static SortType sortType = SortType.BY_NAME;

    public final SortType getSortType() {
        return sortType;
    }

    private static String title;

    public final String getTitle() {
        return title;
    }

    /**
     * True only when no limit is set (maxCount is -1) and singleShot is set.
     */
    public final boolean isSingleShot() {
        return maxCount == -1 && singleShot;
    }

    private static boolean sortEnabled = true;

    public final boolean isSortEnabled() {
        return sortEnabled;
    }

    private static boolean allowVideo;

    public final boolean isAllowVideo() {
        return allowVideo;
    }

    private static PickerType pickerType = PickerType.UNSPECIFIED;

    private static boolean closeOnSelect = true;

    public final boolean isCloseOnSelect() {
        return closeOnSelect;
    }

    private static boolean cameraEnabled;

    public final boolean isCameraEnabled() {
        return cameraEnabled;
    }
}
