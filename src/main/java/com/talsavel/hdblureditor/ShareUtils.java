package com.talsavel.hdblureditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Sends the picture at the given uri through the system share sheet, where the user picks the app.
 */
public class ShareUtils {
    public static void ShareImage(Activity activity, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/jpeg");
        activity.startActivity(Intent.createChooser(share, "Share picture via"));
    }
}
