/*
 * Runs the app's launcher activity outside the test suite and reports on it. main stores the
 * screenshot path in a system property, runs Launch through JUnitCore, prints any failures and
 * exits with 0 on success or 1 otherwise. Launch resolves the launcher activity from the manifest,
 * starts it, prints its view tree and draws the decor view into a PNG. The property is the only
 * channel from main to the test, so it must be set before the run starts.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app outside a test run (Maven profile "start"): opens the manifest's launcher activity under
 * Robolectric, prints its view tree and saves a screenshot to args[0] (default target/start.png).
 */
public class StartApp {
    /**
     * Key of the system property through which main passes the screenshot path to the JUnit test.
     */
    static final String PNG_PROPERTY = "startapp.png";

    public static void main(String[] args) {
        System.setProperty(PNG_PROPERTY, args.length > 0 ? args[0] : "target/start.png");
        Result result = new JUnitCore().run(Launch.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTestHeader());
            System.err.println(f.getTrace());
        }
        // The exit status reflects the test result, so scripts can tell a failed start from a
        // successful one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes the bitmap drawing real pixels; the qualifiers fix a 360x640dp
     * screen at xhdpi, where one dp is two pixels.
     */
    @RunWith(AppTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {

        @Test
        public void launch() throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("the manifest names no MAIN/LAUNCHER activity", intent);
            // Loads the class named by the launch intent and fails with ClassCastException if it
            // is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idles the main looper so work posted during startup runs before the tree is printed
            // and drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View decor = activity.getWindow().getDecorView();
            System.out.println("Started " + cls.getName());
            print(decor, "");

            // If the decor has no size yet, the display's pixel size is used instead, for example
            // 720 wide for 360dp at xhdpi.
            int w = decor.getWidth() > 0 ? decor.getWidth() : app.getResources().getDisplayMetrics().widthPixels;
            int h = decor.getHeight() > 0 ? decor.getHeight() : app.getResources().getDisplayMetrics().heightPixels;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Falls back to target/start.png when the test runs without main setting the property.
            File png = new File(System.getProperty(PNG_PROPERTY, "target/start.png"));
            // A bare file name has no parent directory, so directories are only created when a
            // path is given.
            if (png.getParentFile() != null) {
                png.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot " + png.getAbsolutePath() + " (" + w + "x" + h + ")");
        }

        /**
         * Prints one line per view, depth-first, with two more spaces of indent per level: class
         * name, id, visibility, and text and hint for text views.
         */
        private static void print(View v, String indent) {
            StringBuilder line = new StringBuilder(indent).append(v.getClass().getName());
            if (v.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (Resources.NotFoundException e) {
                    // Ids with no resource entry, for example ones made at runtime, are printed as
                    // numbers.
                    line.append(" #").append(v.getId());
                }
            }
            if (v.getVisibility() == View.GONE) {
                line.append(" [gone]");
            } else if (v.getVisibility() == View.INVISIBLE) {
                line.append(" [invisible]");
            }
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                line.append(" \"").append(t.getText()).append('"');
                // The hint is printed only when set and not empty.
                if (t.getHint() != null && t.getHint().length() > 0) {
                    line.append(" hint=\"").append(t.getHint()).append('"');
                }
            }
            System.out.println(line);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    print(g.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
