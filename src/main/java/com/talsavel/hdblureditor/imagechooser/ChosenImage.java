package com.talsavel.hdblureditor.imagechooser;

/**
 * A picture that the chooser has produced, known by the path of its original file.
 */
public class ChosenImage {
    private final String filePathOriginal;

    public ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
