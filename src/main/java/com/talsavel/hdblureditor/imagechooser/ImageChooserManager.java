/*
 * Builds a camera capture request. choose makes a name from the current time in milliseconds
 * inside the public Pictures folder, records that path, and asks the camera to write there, using
 * the type as the request code. reinitialize sets the same path directly.
 */
package com.talsavel.hdblureditor.imagechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera for a picture of the capture type (294) into a new file under Pictures and
 * keeps that file's path, which reinitialize restores after the activity is recreated.
 */
public class ImageChooserManager {
    public static final int CAPTURE_PICTURE = 294;
    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;
    /**
     * Path of the file the last choose aimed the camera at, or the path given to reinitialize;
     * null before either call.
     */
    private String filePathOriginal;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    public String choose() {
        // Any type other than the capture type is rejected before a folder is made or an activity
        // is started.
        if (type != CAPTURE_PICTURE) {
            throw new IllegalArgumentException("Unsupported chooser type " + type);
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder may already exist. The picture file is only named here, not created; the
        // camera writes it through EXTRA_OUTPUT.
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        filePathOriginal = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // The type doubles as the request code, so the caller's onActivityResult sees 294 for a
        // capture.
        activity.startActivityForResult(intent, type);
        return filePathOriginal;
    }
}
