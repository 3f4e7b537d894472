/*
 * The constructor shows the progress dialog right away, and onPreExecute shows it again.
 * doInBackground creates the folder, builds a file name from the title and a timestamp, compresses
 * the bitmap into it and asks the media scanner to index the path. onPostExecute closes the dialog
 * and calls the listener. The saved flag links the background step to the result given to the
 * listener.
 */
package com.talsavel.hdblureditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes the bitmap as a JPEG at quality 90 under Pictures/<title> on external storage, then
 * passes the path, or null if the file could not be written, to the listener on the UI thread.
 */
public class SaveUtils extends AsyncTask<Void, Void, Void> {
    private String fileName;
    Bitmap mBitmap;
    Activity context;
    PictureSaveListner pictureSaveListner;
    private String ROOT_APP_DIRECTORY;
    private ProgressDialog dialog;
    private boolean saved;

    public SaveUtils(Activity context, String title, final int size, Bitmap gridbitmap,PictureSaveListner pictureSaveListner) {

        this.context = context;
        this.fileName = title;
        ROOT_APP_DIRECTORY = title;
        this.mBitmap = gridbitmap;
        this.pictureSaveListner = pictureSaveListner;
        // The dialog appears in the constructor, so it shows even before execute is called.
        dialog = ProgressDialog.show(context, context.getResources().getString(R.string.saving_title), context.getResources().getString(R.string.saving_to_sd), true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The folder uses the untrimmed title. The result of mkdirs is ignored, so if it fails,
        // opening the file fails and saved stays false.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Pictures/" + ROOT_APP_DIRECTORY );

        if (!folder.exists()) {
            folder.mkdirs();
        }

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date now = new Date();
            // For example, the title "Blur" gives Blur, followed by the yyyy_MM_dd_HH_mm_ss stamp,
            // then ".jpg", inside the folder.
            fileName = folder.getAbsolutePath() + "/" + fileName.trim()
                    + formatter.format(now) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            // saved becomes true only when compress reports success.
            saved = mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The scan is requested before close, even if writing failed. If the file never
                // opened, out is null, and the Throwable catch absorbs the error from close.
                updateMedia(fileName);
                out.close();
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    // add path of media into system
    void updateMedia(String filepath) {
        MediaScannerConnection.scanFile(context,
                new String[] { filepath }, null, null);
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        dialog.dismiss();
        // The listener receives the full file path, not the title, or null when writing failed.
        pictureSaveListner.onPictureSave(saved ? fileName : null);
    }

    /**
     * The listener gets the full path on success, or null on failure.
     */
    interface PictureSaveListner{
        void onPictureSave(String path);
    }
    }
