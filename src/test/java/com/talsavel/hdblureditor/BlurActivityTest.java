/*
 * Drives BlurActivity under Robolectric with native graphics, so decoding, drawing and pixel reads
 * act on real pixels. Before each test a striped PNG is written. open then places its path or uri
 * in UserObject and builds the editor, as a pick does. The tests check opening by path and by
 * content uri, a blurring stroke, one-step undo and redo, saving to a JPEG, and the two failure
 * paths.
 */
package com.talsavel.hdblureditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurActivityTest {
    /**
     * Written afresh before every test, in the application's cache directory.
     */
    private File picture;

    /** A 200 by 200 picture of one-pixel black and white stripes, which a blur turns grey. */
    @Before
    public void writePicture() throws IOException {
        Bitmap stripes = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Even columns are black and odd ones white, so pixel (101, y) is white and (100,
                // y) is black. Any average over neighbours mixes both colours.
                stripes.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stripes.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the editor as LaunchActivity does after a pick: the path or uri is in UserObject. */
    private BlurActivity open(String picturePath) {
        UserObject.getInstance().setPicturePath(picturePath);
        // setup takes the activity through create, start and resume and makes it visible, so
        // onCreate has already decoded the picture.
        return Robolectric.buildActivity(BlurActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlurActivity.class)).setup().get();
    }

    private static Bitmap shown(BlurActivity activity) {
        // Reads whichever bitmap the ImageView shows now; after an undo or redo this is a
        // different object from the one opened.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
    }

    /** Drags a finger a few pixels to the right from the middle of the picture. */
    private static void stroke(BlurActivity activity) {
        ImageView view = (ImageView) activity.findViewById(R.id.imageView);
        // The view's centre is mapped through the inverse image matrix; the checks below expect it
        // to land near pixel (100, 100).
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN saves the undo copy and draws a dot. MOVE draws the 5-pixel segment. UP draws a
        // zero-length line at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 5, y, 0));
    }

    @Test
    public void opensAFilePathIntoAMutableBitmapInUserObject() {
        Bitmap bitmap = shown(open(picture.getPath()));
        assertEquals(200, bitmap.getWidth());
        assertTrue(bitmap.isMutable());
        // Column 101 is odd, so it is white after decoding.
        assertEquals(Color.WHITE, bitmap.getPixel(101, 0));
        // The opened bitmap is expected to be the undo bitmap as well, so an undo before any
        // stroke has nothing to go back to.
        assertSame(bitmap, UserObject.getInstance().getUndoBitmap());
    }

    @Test
    public void opensAContentUri() throws IOException {
        Uri uri = Uri.parse("content://media/external/images/media/3");
        // The shadow resolver returns the PNG's stream for this uri, so decode takes the
        // content-scheme branch.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        assertEquals(200, shown(open(uri.toString())).getHeight());
    }

    @Test
    public void strokeBlursUnderTheFingerOnly() {
        BlurActivity activity = open(picture.getPath());
        stroke(activity);
        // The blur radius is 200 / 80 + 1 = 3, a 7-pixel window. At column 100 it spans columns 97
        // to 103: four white, three black. That gives 4 * 255 / 7 = 145 in each colour channel, a
        // grey.
        int under = shown(activity).getPixel(100, 100);
        assertNotEquals(Color.BLACK, under);
        assertNotEquals(Color.WHITE, under);
        // The corners are expected to lie outside the brush, so they keep their stripe colour:
        // column 0 black, column 199 white.
        assertEquals(Color.BLACK, shown(activity).getPixel(0, 0));
        assertEquals(Color.WHITE, shown(activity).getPixel(199, 199));
    }

    @Test
    public void undoAndRedoTheLastStroke() {
        BlurActivity activity = open(picture.getPath());
        Bitmap opened = shown(activity);
        // With no stroke yet, undo and redo each find their bitmap already shown and change
        // nothing.
        activity.findViewById(R.id.undo).performClick();
        activity.findViewById(R.id.redo).performClick();
        assertSame(opened, shown(activity));

        // ACTION_DOWN makes the undo bitmap a copy and the redo bitmap the shown one, so the
        // stroke also paints into the redo bitmap.
        stroke(activity);
        int blurred = shown(activity).getPixel(100, 100);
        // Undo stores the stroked bitmap as redo and shows the copy, where column 100 is still
        // black.
        activity.findViewById(R.id.undo).performClick();
        assertEquals(Color.BLACK, shown(activity).getPixel(100, 100));
        // A second undo finds the copy already shown, so only one level can be undone.
        activity.findViewById(R.id.undo).performClick();
        assertEquals(Color.BLACK, shown(activity).getPixel(100, 100));
        activity.findViewById(R.id.redo).performClick();
        assertEquals(blurred, shown(activity).getPixel(100, 100));
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() {
        BlurActivity activity = open(picture.getPath());
        // Runs the AsyncTask work on the calling thread; idling the main looper then delivers the
        // result to onPictureSave.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Blur").listFiles();
        assertEquals(1, saved.length);
        // The name must be Blur, four digits, five underscore-led two-digit groups and .jpg. The
        // actual name is the failure message.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Blur\\d{4}(_\\d\\d){5}\\.jpg"));
        // A width of 200 shows the save keeps the width that BlurActivity passes to SaveUtils.
        assertEquals(200, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(saved[0]).toString(), next.getStringExtra("uri"));
    }

    @Test
    public void failedSaveStaysInTheEditorWithAToast() throws IOException {
        BlurActivity activity = open(picture.getPath());
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        pictures.mkdirs();
        // A plain file named Blur sits where the save folder would go, so the save is expected to
        // fail and report a null path.
        new File(pictures, "Blur").createNewFile();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With a null path, onPictureSave only shows the toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadablePictureClosesTheEditorWithAToast() {
        // For a missing file, FileInputStream throws and decode returns null. onCreate then shows
        // a toast and finishes before setting up the view.
        BlurActivity activity = open(new File(picture.getParent(), "missing.jpg").getPath());
        assertTrue(activity.isFinishing());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
