package com.pp.GunBuilder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the manifest's launcher activity the way Android does and
 * writes what its window shows to target/GunBuilder.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /** Starts the MAIN/LAUNCHER activity that the manifest names. */
    static Activity launcher() throws ClassNotFoundException {
        // The intent comes from the manifest, so changing the launcher activity there changes what
        // every test calling launcher() starts.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pp.GunBuilder");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts, resumes and shows the activity, so its views are laid out and
        // have sizes.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        View window = launcher().getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on the window being laid
        // out by setup().
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        File png = new File("target/GunBuilder.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("GunBuilder screen: " + png.getAbsolutePath());
    }
}
