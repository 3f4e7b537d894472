/*
 * Checks the screen FinalActivity shows after a save. Each test opens it with the file uri of a
 * 120 by 80 JPEG. The tests cover the picture and the title font, both outcomes of the app button,
 * the share sheet and the back key.
 */
package com.talsavel.hdblureditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalActivityTest {
    private Uri uri;
    private FinalActivity activity;

    /** Opens the share screen as BlurActivity does after a save, with the file's uri. */
    @Before
    public void openWithASavedPicture() throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture is 120 wide and 80 high, so the shown drawable's intrinsic width proves
            // this picture was loaded.
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        uri = Uri.fromFile(picture);
        // The uri travels as a string, matching what onPictureSave puts in its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalActivity.class).putExtra("uri", uri.toString());
        activity = Robolectric.buildActivity(FinalActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePictureUnderTheTitleFont() {
        assertEquals(120, ((ImageView) activity.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth());
        // Any typeface other than the default shows that the title font was applied.
        assertNotSame(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.title)).getTypeface());
    }

    @Test
    public void appButtonSendsToTheInstalledAppElseOpensItsStorePage() {
        activity.findViewById(R.id.whatbtn).performClick();
        // While the target package is not installed, the button opens that package's store page
        // instead.
        assertEquals("market://details?id=com.whatsapp", shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the package lets the button's check find it
        // installed.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsapp, launcher);
        activity.findViewById(R.id.whatbtn).performClick();
        // getNextStartedActivity removes each intent it returns, so this one comes from the second
        // click.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send goes straight to that package, with no chooser in between, and carries the same
        // uri and type.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOpensTheShareSheet() {
        activity.findViewById(R.id.sharebtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT, as ShareUtils builds it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backFinishes() {
        // onBackPressed is called directly, with no key event, and must leave the activity
        // finishing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
