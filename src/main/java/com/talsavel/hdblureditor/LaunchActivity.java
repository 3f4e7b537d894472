/*
 * Home screen that starts the ad SDK and its splash, then offers four tiles: gallery, camera, rate
 * and more apps. The gallery and camera tiles first ask for runtime permissions through
 * MPermissionUtil, whose answers come back through onRequestPermissionsResult. Only then do they
 * launch a picker or a capture intent. onActivityResult writes the chosen path into the UserObject
 * singleton and opens BlurActivity. The capture target fileUri is saved with the instance state so
 * it survives recreation. A second route through ImageChooserListener checks the file and passes
 * its path as the "image" extra instead.
 */
package com.talsavel.hdblureditor;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talsavel.hdblureditor.imagechooser.ChosenImage;
import com.talsavel.hdblureditor.imagechooser.ImageChooserListener;
import com.talsavel.hdblureditor.imagechooser.ImageChooserManager;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LaunchActivity extends Activity implements View.OnClickListener, ImageChooserListener {
    RelativeLayout cameralayout, gallerylayout, ratelayout, morelayout;
    protected static final String TAG = LaunchActivity.class.getSimpleName();
    /**
     * Shares the value 2 with IMAGE_CAPTURE. onActivityResult tests only this name for camera
     * results, and IMAGE_PICK (1) for gallery results.
     */
    protected static final int CAMERA_PIC_REQUEST = 2;
    int currentapiVersion;
    static ViewGroup.LayoutParams layoutParams;
    int screenheight, screenwidth, initialHeight, actualHeight, margin;
    /**
     * Static, so openEditor reads the value most recently stored by onImageChosen.
     */
    public static String selectedImagePath;
    Context context;
    int animationsequence = 1;
    boolean selector = false;
    private Uri fileUri;
    private static final int IMAGE_PICK = 1;
    private static final int IMAGE_CAPTURE = 2;
    DisplayMetrics metrics;
    int testHeight = 0;
    protected Uri outputFileUri = null;
    private LinearLayout adView;
    private LinearLayout bannerLayout;
    private LinearLayout nativeAdContainer;
    ProgressDialog dialog;
    String filepath;
    LayoutInflater inflater;
    private int chooserType;
    private String filePath;
    private ImageChooserManager imageChooserManager;
    /**
     * Both flags gate their tiles. camerapic is cleared only by takePicture, which turns the
     * camera tile off.
     */
    boolean imagechoose = true;
    private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
    boolean camerapic = true;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK must be initialised before the StartAppAd is built and the splash is shown.
        StartAppSDK.init(this,"DeveloperID", "YOUR_STARTAPP_APP_ID", true);
        startAppAd = new StartAppAd(this);
        // The splash is requested before setContentView and uses main_activity as its custom
        // screen.
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig()
                        .setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.main_activity)
        );
        setContentView(R.layout.activity_launcher);

        currentapiVersion = Build.VERSION.SDK_INT;
        cameralayout = (RelativeLayout) findViewById(R.id.cameralayout);
        gallerylayout = (RelativeLayout) findViewById(R.id.gallerylayout);
        morelayout = (RelativeLayout) findViewById(R.id.morelayout);
        ratelayout = (RelativeLayout) findViewById(R.id.ratelayout);

        cameralayout.setOnClickListener(this);
        gallerylayout.setOnClickListener(this);
        morelayout.setOnClickListener(this);
        ratelayout.setOnClickListener(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenheight = outMetrics.heightPixels;
        screenwidth = outMetrics.widthPixels;
        margin = (int) (screenwidth - screenwidth / 1.045f);
        margin = 0;
        context = this;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is required, because otherwise the callback stored by the last
        // grantPermission call never fires.
        MPermissionUtil.with(this).onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public static int dpToPx(int dp) {
        // The result uses system density and truncates. For example, 10 dp at density 2.75 gives
        // 27.5, which becomes 27 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallerylayout:
                if (imagechoose) {
                    // If storage access is denied, the callback gets false and nothing opens.
                    MPermissionUtil.with(this).grantPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new MPermissionUtil.MPermissionResult() {
                        @Override
                        public void onGrantPermision(boolean result) {
                            if (result) {
                                chooseImage();

                            }
                        }
                    });
                }
                break;
            case R.id.cameralayout:
                if (camerapic) {
                    // The capture goes to a file under shared Pictures, so storage is asked first.
                    MPermissionUtil.with(this).grantPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new MPermissionUtil.MPermissionResult() {
                        @Override
                        public void onGrantPermision(boolean result) {
                            if (result) {
                                // The camera permission is asked only after storage is granted.
                                // LaunchActivity.this is needed because this code sits inside an
                                // anonymous class, and with() replaces the helper's shared context
                                // on each call.
                                MPermissionUtil.with(LaunchActivity.this).grantPermission(Manifest.permission.CAMERA, new MPermissionUtil.MPermissionResult() {
                                    @Override
                                    public void onGrantPermision(boolean result) {
                                        if (result) {
                                            getCamera();
                                        }

                                    }
                                });
                            }

                        }
                    });
                }

                break;

            case R.id.ratelayout:

                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                actionView(url);
                break;
            case R.id.morelayout:
                moreApp();
                break;
        }
    }
    void getCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // The URI is kept in a field because onActivityResult reads the saved file's path from it.
        // It is null when the folder cannot be created, and the user then sees a toast.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        if (fileUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent,
                    CAMERA_PIC_REQUEST);
        } else {
            Toast.makeText(getApplicationContext(), "Something Wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // This keeps the capture path if the activity is recreated while the camera app is in
        // front.
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        fileUri = savedInstanceState.getParcelable("file_uri");

    }

    /**
     * This is the only type getOutputMediaFile accepts. Any other value makes it return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 101;

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        Uri uri = null;
        try {
            File file = getOutputMediaFile(type);
            if (file != null) {
                uri = Uri.fromFile(getOutputMediaFile(type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Returning image
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A failed mkdirs returns null, which getCamera reports with a toast.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! " + "Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // Names have one-second resolution, so two captures within the same second map to the same
        // file name.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    public final static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A gallery pick stores the content URI as a string. Any exception, such as null data, is
        // logged, and the editor does not open.
        if (requestCode == IMAGE_PICK
                && resultCode == RESULT_OK) {
            try {
                Uri selectedImageUri = data.getData();
                UserObject userObject = UserObject.getInstance();
                userObject.setPictureManager(UserObject.PictureManager.Gallery);
                userObject.setPicturePath(selectedImageUri.toString());
                Intent intent = new Intent(
                        LaunchActivity.this,BlurActivity.class);
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (requestCode == CAMERA_PIC_REQUEST
                && resultCode == RESULT_OK) {
            try {
                // With EXTRA_OUTPUT set, the photo is written to fileUri, so the path comes from
                // there and not from data. This source is also marked as Gallery.
                filepath = fileUri.getPath();
                UserObject userObject = UserObject.getInstance();
                userObject.setPictureManager(UserObject.PictureManager.Gallery);
                userObject.setPicturePath(filepath);
                Intent intent = new Intent(
                        LaunchActivity.this,BlurActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /*
	 * Dont accept GIF
	 */
    public boolean dontaccept(String path) {
        boolean bt = false;
        // Only the exact suffixes ".gif" and ".GIF" are rejected. A mixed-case suffix such as
        // ".Gif" passes.
        if (path.endsWith(".GIF") || path.endsWith(".gif")) {
            bt = true;
        }
        return bt;
    }

    /**
     * Only a non-null, non-GIF path with nonzero decoded bounds goes on to openEditor. The null and
     * GIF branches do nothing.
     */
    private void verifyImagePath(final String selectedImagePath) {
        if (selectedImagePath == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (dontaccept(selectedImagePath)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (verifyImageHeightAndWidth(selectedImagePath)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openEditor(selectedImagePath);
                }
            });
        }
    }

    private boolean verifyImageHeightAndWidth(String selectedImagePath) {
        boolean verified = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is decoded, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;

        try {
            FileInputStream in = new FileInputStream(selectedImagePath);
            BitmapFactory.decodeStream(in,
                    null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file could not be opened, the options keep their zero bounds and the check
        // returns false.
        if (options.outWidth == 0 || options.outHeight == 0) {
            verified = false;
        }
        return verified;
    }

    /**
     * **
     * Get Rotation path of image
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // The file path is read from the DATA column of the first row the query returns.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void actionView(String url) {
        // The connection is checked first. A failure to start the view intent is swallowed
        // silently.
        if (isConnectedToInternet()) {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(viewIntent);
            } catch (Exception e) {

            }
        } else {
            Toast.makeText(this, "Please Check Internet Connection..",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isConnectedToInternet() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        // Any single network in the CONNECTED state counts as online. Any
                        // exception results in false.
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;

                        }
                    }
                }
            }

        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public void onImageChosen(final ChosenImage image) {
        dismissDialog();
        // The path goes into the static field before it is checked, and openEditor later reads it
        // from there.
        selectedImagePath = image.getFilePathOriginal();
        verifyImagePath(selectedImagePath);

    }

    @Override
    public void onError(String reason) {
        // The dismissal is posted to the UI thread before it touches the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    private void dismissDialog() {
        try {
            // If showDialog was never called, the dialog is null, and the resulting exception is
            // absorbed here.
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    private void reinitializeImageChooser() {
        // This rebuilds the chooser from chooserType and filePath, which takePicture stores.
        imageChooserManager = new ImageChooserManager(this, chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    private void showDialog() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    private void chooseImage() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        // The IMAGE_PICK request code routes the result to the gallery branch of onActivityResult.
        startActivityForResult(Intent.createChooser(gallery, "Select picture from"), IMAGE_PICK);
    }

    private void takePicture() {
        chooserType = ImageChooserManager.CAPTURE_PICTURE;
        imageChooserManager = new ImageChooserManager(this, ImageChooserManager.CAPTURE_PICTURE, true);
        imageChooserManager.setImageChooserListener(this);
        // The flag is cleared before choose(), so the camera tile stays off even if choose throws.
        camerapic = false;
        try {
            filePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openEditor(String path) {
        Intent next_intent = new Intent(LaunchActivity.this,
                BlurActivity.class);
        // The static selectedImagePath is sent, not the parameter. The two match when this is
        // called from verifyImagePath.
        next_intent.putExtra("image", selectedImagePath);
        startActivity(next_intent);
    }


    private void moreApp() {
        // This market search link also goes through actionView's connectivity check.
        String pub_url = "market://search?q=" + "pub:ExampleDeveloper";
        actionView(pub_url);
    }

}
