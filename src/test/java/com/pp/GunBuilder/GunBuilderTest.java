/*
 * Drives the GunBuilder screen through Robolectric by tapping views found by numeric id and
 * reading back the drawable resource each ImageView was made from. Each test starts a fresh
 * activity from the manifest's launch intent, so the body is the selected part and the part views
 * start blank. The static tap helper is shared with ShootRangeTest.
 */
package com.pp.GunBuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The GunBuilder screen's jobs, driven as a player does; views are found by the ids onCreate gives. */
@RunWith(RobolectricTestRunner.class)
public class GunBuilderTest {
    private Activity builder;

    @Before
    public void start() throws Exception {
        builder = Launch.launcher();
    }

    /** Presses and lifts a finger on the view: GunBuilder acts on ACTION_UP, ShootRange on ACTION_DOWN. */
    static void tap(View view, float x, float y) {
        // Down then up at the same view-relative point, so a view listening for either action sees
        // one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tap(int id) {
        tap(builder.findViewById(id), 1, 1);
    }

    /**
     * Robolectric's shadow gives the resource id the drawable was created from; a view that is not
     * an ImageView throws ClassCastException here.
     */
    private int shown(int id) {
        return shadowOf(((ImageView) builder.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Ids 0 to 9 are the ten thumbnails, so callers must pass at least ten drawables, in thumbnail
     * order.
     */
    private void assertThumbnails(int... drawables) {
        for (int n = 0; n < 10; n++)
            assertEquals("thumbnail " + n, drawables[n], shown(n));
    }

    @Test
    public void launcherIsGunBuilderShowingBlankPartsAndBodyThumbnails() {
        assertEquals(GunBuilder.class, builder.getClass());
        assertEquals(R.drawable.blankbarrel, shown(R.id.gunBarrelView));
        assertEquals(R.drawable.blankbody, shown(R.id.gunBodyView));
        assertEquals(R.drawable.blankstock, shown(R.id.gunStockView));
        assertEquals(R.drawable.empty, shown(R.id.gunScopeView));
        assertThumbnails(R.drawable.gun1_02, R.drawable.gun2_02, R.drawable.gun3_02, R.drawable.gun4_02, R.drawable.gun5_02,
                R.drawable.gun6_02, R.drawable.gun7_02, R.drawable.gun8_02, R.drawable.gun9_02, R.drawable.gun10_02);
    }

    @Test
    public void partButtonsRedrawTheThumbnails() {
        // Id 10 switches the thumbnails to the _01 barrel set, and id 12 switches them to the
        // scope buttons.
        tap(10);
        assertThumbnails(R.drawable.gun1_01, R.drawable.gun2_01, R.drawable.gun3_01, R.drawable.gun4_01, R.drawable.gun5_01,
                R.drawable.gun6_01, R.drawable.gun7_01, R.drawable.gun8_01, R.drawable.gun9_01, R.drawable.gun10_01);
        tap(12);
        assertThumbnails(R.drawable.scopebtn1, R.drawable.scopebtn2, R.drawable.scopebtn3, R.drawable.scopebtn4, R.drawable.scopebtn5,
                R.drawable.scopebtn6, R.drawable.scopebtn7, R.drawable.scopebtn8, R.drawable.scopebtn9, R.drawable.scopebtn10);
    }

    @Test
    public void thumbnailPutsItsPartInTheSelectedPartsViewOnly() {
        // Before any part button is pressed, a thumbnail fills the body view: thumbnail 1 gives
        // gun2_02.
        tap(1);
        assertEquals(R.drawable.gun2_02, shown(R.id.gunBodyView));
        assertEquals(R.drawable.blankbarrel, shown(R.id.gunBarrelView));
        // After id 10, thumbnail 4 goes only to the barrel view, and the body keeps gun2_02.
        tap(10);
        tap(4);
        assertEquals(R.drawable.gun5_01, shown(R.id.gunBarrelView));
        assertEquals(R.drawable.gun2_02, shown(R.id.gunBodyView));
        tap(12);
        tap(9);
        assertEquals(R.drawable.scope10, shown(R.id.gunScopeView));
        // Id 13 selects stocks, and thumbnail 0 then puts its _03 drawable in the stock view.
        tap(13);
        tap(0);
        assertEquals(R.drawable.gun1_03, shown(R.id.gunStockView));
    }

    @Test
    public void shootOpensTheShootingRange() {
        tap(14);
        assertEquals(ShootRange.class.getName(), shadowOf(builder).getNextStartedActivity().getComponent().getClassName());
    }
}
