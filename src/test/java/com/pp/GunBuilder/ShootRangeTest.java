/*
 * Gets a ShootRange the way a player does, by launching GunBuilder and tapping its Shoot button,
 * then drives it with taps, the picture dialog and the result flows of TakePic and OpenGallery.
 * Camera and gallery answers are faked through Robolectric shadows, and delayed work runs by
 * idling the main looper. Native graphics mode gives the saved PNG and the loaded camera bitmap
 * real pixels.
 */
package com.pp.GunBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The shooting range's jobs, on the ShootRange that GunBuilder's Shoot button starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShootRangeTest {
    private ShootRange range;
    private ImageView target;
    private ViewGroup holes;

    @Before
    public void shoot() throws Exception {
        Activity builder = Launch.launcher();
        GunBuilderTest.tap(builder.findViewById(14), 1, 1);
        // The range is built from the intent GunBuilder started, so whatever GunBuilder put in it
        // reaches ShootRange as in the app.
        range = Robolectric.buildActivity(ShootRange.class, shadowOf(builder).getNextStartedActivity()).setup().get();
        target = range.findViewById(0);
        // tmpLayout holds the bullet holes and already has one child before any shot, so hole
        // counts below start at 1.
        holes = range.findViewById(R.id.tmpLayout);
    }

    private void tap(int id) {
        GunBuilderTest.tap(range.findViewById(id), 1, 1);
    }

    /** Taps the target 57 pixels right of and below its centre, allowing for onTouch's -5 offset. */
    private void shootTarget() {
        GunBuilderTest.tap(target, target.getWidth() / 2 + 62, target.getHeight() / 2 + 62);
    }

    private void setTarget() {
        tap(1);
        // Idling one second of looper time lets the posted or delayed steps of id 1 run before the
        // next shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tapsShootOnlyWhileTheTargetIsSet() {
        // The pool is read before any shot so the sound check below inspects the pool the range
        // plays through.
        SoundPool sounds = ReflectionHelpers.getField(range.mSoundManager, "mSoundPool");
        shootTarget();
        // With no target set, the tap adds no hole.
        assertEquals(1, holes.getChildCount());
        setTarget();
        shootTarget();
        assertEquals(2, holes.getChildCount());
        View hole = holes.getChildAt(1);
        // 57 pixels from the centre of the scaled-down target is 57 * 57/23 = 141 on the full-size layout.
        assertEquals(target.getWidth() / 2 + 141, hole.getPaddingLeft());
        assertEquals(target.getHeight() / 2 + 141, hole.getPaddingTop());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.shot1));
        // Id 2 unsets the target; once the looper has run, a shot leaves the count at 2.
        tap(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shootTarget();
        assertEquals(2, holes.getChildCount());
    }

    @Test
    public void saveWritesTheSetTargetAsPng() throws Exception {
        setTarget();
        shootTarget();
        tap(4);
        // Saves land in a GunBuilder folder on external storage; the first entry is taken because
        // this test saves once.
        File saved = new File(Environment.getExternalStorageDirectory(), "GunBuilder").listFiles()[0];
        assertTrue(saved.getName().matches("Shots_\\d+\\.png"));
        assertEquals(saved.getPath() + " Saved", ShadowToast.getTextOfLatestToast());
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved));
        // The middle pixel is compared as a full ARGB value, so this checks what was drawn, not
        // only that a file exists.
        assertEquals(0xffc81e1e, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
    }

    @Test
    public void saveWithNothingToSaveAsksForAPicture() {
        tap(4);
        assertEquals("Please load a picture first.", ShadowToast.getTextOfLatestToast());
        // listFiles returns null when the folder does not exist, so a save with no target must not
        // even create it.
        assertNull(new File(Environment.getExternalStorageDirectory(), "GunBuilder").listFiles());
    }

    private AlertDialog choosePicture() {
        // Id 3 opens the picture-source dialog, and its title shows the latest dialog is the right
        // one.
        tap(3);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Your Option:", shadowOf(dialog).getTitle());
        return dialog;
    }

    /** Starts the activity that the dialog's item starts for a result, as Android would. */
    private <T extends Activity> T chooseItem(int item, Class<T> type) {
        shadowOf(choosePicture()).clickOnItem(item);
        // Robolectric records the intent but starts nothing, so the activity is built here from
        // that intent.
        return Robolectric.buildActivity(type, shadowOf(range).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void cameraPictureClearsTheHolesAndBecomesTheTarget() throws Exception {
        setTarget();
        shootTarget();
        // Item 1 is the camera; choosing it already clears the holes back to the single child,
        // before any picture returns.
        TakePic takePic = chooseItem(1, TakePic.class);
        assertEquals(1, holes.getChildCount());
        // Plays the camera: writes a picture where it is asked to.
        Intent camera = shadowOf(takePic).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // The 30 by 20 size is what the target's bitmap is later checked against.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(takePic).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent picture = shadowOf(takePic).getResultIntent();
        assertEquals(output.getPath(), picture.getStringExtra("imgPath"));
        // The range's result is delivered by hand, with request code 1 and TakePic's own result
        // code.
        range.onActivityResult(1, shadowOf(takePic).getResultCode(), picture);
        Bitmap shown = ((BitmapDrawable) target.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
        // The next range that Shoot opens still has its target to draw.
        ShootRange next = Robolectric.buildActivity(ShootRange.class, range.getIntent()).setup().get();
        assertFalse(((BitmapDrawable) ((ImageView) next.findViewById(0)).getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void closingTheCameraSaysSo() {
        TakePic takePic = chooseItem(1, TakePic.class);
        // A cancelled camera sends no data intent, so the cancel path must cope with null.
        shadowOf(takePic).receiveResult(shadowOf(takePic).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Camera closed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryReturnsThePickedImagesPath() {
        OpenGallery gallery = chooseItem(0, OpenGallery.class);
        // OpenGallery starts the picker from onCreate, so the picker intent exists as soon as the
        // activity is set up.
        Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Plays the gallery: the picked image is a row of Robolectric's media store.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "7.jpg");
        Uri picked = gallery.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // The answer is the content Uri of the inserted row, which OpenGallery queries for its
        // DATA path.
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The store files a new picture 7.jpg as Pictures/7-<number>.jpg.
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/7-");
        // Only the prefix is checked because the number in the stored name is not fixed.
        assertTrue(shadowOf(gallery).getResultIntent().getStringExtra("imgPath").startsWith(picture.getPath()));
    }

    @Test
    public void cancelOrBackStartsNothingAndLetsTheDialogOpenAgain() {
        AlertDialog dialog = choosePicture();
        // Pressing the positive button and running the looper must start no activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(range).getNextStartedActivity());
        AlertDialog again = choosePicture();
        // A different dialog object shows that a new one is built on each tap of id 3.
        assertNotSame(dialog, again);
        // Back must close the dialog the same way, so the next open yields another new dialog.
        again.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(again, choosePicture());
    }
}
