/*
 * Callback for the outcome of a pick: the chosen picture, or a reason it failed.
 */
package com.talsavel.hdblureditor.imagechooser;

public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
