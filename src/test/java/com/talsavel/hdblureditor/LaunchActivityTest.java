/*
 * Drives the start screen. Each test gets a fresh LaunchActivity, taps a tile and checks the
 * intents that follow. The gallery and camera tiles first ask for storage permission, and
 * answerPermission replies to the latest request. The camera test installs a media provider and
 * recreates the activity mid-capture, to show the file path outlives it. Rate and More lead to
 * store pages; Rate only does so while the default network is active.
 */
package com.talsavel.hdblureditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own controller
     * and activity.
     */
    private final ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
    private final LaunchActivity activity = controller.get();

    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Clears the intents started so far, so the next getNextStartedActivity returns only what
        // the answer starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    @Test
    public void startShowsTheFourTiles() {
        int[] tiles = {R.id.cameralayout, R.id.gallerylayout, R.id.ratelayout, R.id.morelayout};
        String[] words = {"Camera", "Gallery", "Rate", "More"};
        for (int i = 0; i < tiles.length; i++) {
            RelativeLayout tile = (RelativeLayout) activity.findViewById(tiles[i]);
            assertEquals(View.VISIBLE, tile.getVisibility());
            // A non-zero height shows the tile was laid out, not merely present.
            assertTrue(tile.getHeight() > 0);
            // The first child of each tile holds its label.
            assertEquals(words[i], ((TextView) tile.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void galleryAsksForStorageThenOpensTheEditorWithThePickedUri() {
        activity.findViewById(R.id.gallerylayout).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        answerPermission(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());

        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The pick intent sits inside a chooser, under EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // receiveResult answers the chooser intent, so the result returns under that request code;
        // a cancel starts nothing.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // On success the picked uri string, not a file path, becomes the UserObject picture path;
        // BlurActivity opens it through the content resolver.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(BlurActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(picked.toString(), UserObject.getInstance().getPicturePath());
    }

    /**
     * The device's media provider, which Android asks to scan the camera's file:// output before
     * the capture starts; this one hands back the file's own uri.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void cameraCapturesIntoANewFileThatSurvivesRecreation() {
        // Registers the provider under MediaStore's authority, where the scan call described above
        // is sent.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Camera permission is granted up front, so storage is the only request left to answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.cameralayout).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output must sit in Pictures/Hello Camera and be named IMG_, eight digits, an
        // underscore, six digits and .jpg. The path is the failure message.
        assertTrue(output.getPath(), output.getPath().matches(".*/Pictures/Hello Camera/IMG_\\d{8}_\\d{6}\\.jpg"));

        // recreate replaces the activity with a new instance while the camera is out, as a
        // configuration change would.
        LaunchActivity recreated = controller.recreate().get();
        // The camera writes to EXTRA_OUTPUT and returns no data, so the new instance knows the
        // file only from the path kept across recreation.
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(BlurActivity.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
        // The editor gets the capture's plain path, which BlurActivity opens with a
        // FileInputStream because the path has no scheme.
        assertEquals(output.getPath(), UserObject.getInstance().getPicturePath());
    }

    @Test
    public void rateOpensTheStorePageOnlyWhileConnected() {
        activity.findViewById(R.id.ratelayout).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.talsavel.hdblureditor", view.getDataString());

        // With the default network marked inactive, the tile shows a toast and starts nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        activity.findViewById(R.id.ratelayout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreOpensThePublisherSearch() {
        activity.findViewById(R.id.morelayout).performClick();
        // The More tile searches the store by publisher.
        assertEquals("market://search?q=pub:ExampleDeveloper", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
