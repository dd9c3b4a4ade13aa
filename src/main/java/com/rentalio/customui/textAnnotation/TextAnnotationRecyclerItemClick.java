package com.rentalio.customui.textAnnotation;

/**
 * Told of a tap on the text annotation tool bar and of the choices of its popups.
 */
public interface TextAnnotationRecyclerItemClick {
    void onAnnotationRecyclerItemClick(int itemID);

    void onTextAnnotationAlignmentChanged(int alignmentType);

    void onTextAnnotationTextColorChanged(int selectedTextColor);

    void onTextAnnotationBackgroundColorChanged(int selectedBackgroundColor);

    void onTextAnnotationPopupDismiss();
}
