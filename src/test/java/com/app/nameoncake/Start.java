/*
 * Starts whichever activity the manifest marks as the launcher and waits for its picture columns
 * to fill. It prints the title and the picture count, then draws the whole window into a PNG.
 * Native graphics mode is needed so that drawing the decor view produces real pixels.
 */
package com.app.nameoncake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric: mvn test -Dtest=Start. Prints the action-bar title and the
 * number of cake pictures, and writes the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the activity class is read from it
        // rather than named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        LinearLayout left = (LinearLayout) activity.findViewById(R.id.left_layout);
        LinearLayout right = (LinearLayout) activity.findViewById(R.id.right_layout);
        // Up to 300 rounds of 10 ms, about three seconds, for the left column to get its first
        // picture.
        for (int i = 0; i < 300 && left.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 50 rounds, about half a second, let the remaining pictures and layout settle
        // before counting and drawing.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Title: " + activity.getActionBar().getTitle());
        System.out.println("Cake pictures: " + (left.getChildCount() + right.getChildCount()));

        View window = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
