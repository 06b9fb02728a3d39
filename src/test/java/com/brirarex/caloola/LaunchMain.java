/*
 * Runs the app's launch path once under Robolectric and records what appears. main() runs the
 * single JUnit test and prints any failure traces. The test asks the package manager for the
 * launcher intent and starts that activity. If the entry activity starts another activity, the
 * test starts that one too and treats it as the screen. Once the main looper is idle, the test
 * walks the decor view for visible texts and draws it into a PNG. NATIVE graphics mode makes
 * Robolectric render real pixels, so the saved bitmap shows the layout rather than a blank image.
 */
package com.brirarex.caloola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric, the host here: the manifest's MAIN/LAUNCHER activity, then the screen
 * it opens. Prints that screen's visible texts and writes target/screenshots/launch.png.
 * Run: mvn -q test-compile exec:java (main() drives the Robolectric runner through JUnit).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {
    public static void main(String[] args) {
        // runClasses runs the test in this JVM and collects its failures instead of throwing them,
        // so main can print them and choose an exit code.
        Result result = JUnitCore.runClasses(LaunchMain.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("launch ok=" + result.wasSuccessful());
        // Robolectric leaves non-daemon threads behind; exec:java would wait for them forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the WhatsApp package and its provider on the device before any activity
        // starts, so app code that looks them up at launch finds them.
        WhatsAppHost.install(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity entry = start(launcher);
        // The entry activity may only forward to another screen; getNextStartedActivity returns
        // the intent it started, or null when it started none.
        Intent next = shadowOf(entry).getNextStartedActivity();
        Activity screen = next == null ? entry : start(next);
        // Runs the tasks posted to the main thread during startup, so views filled in later are
        // present before the tree is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property screenshot.dir overrides the folder; the file is always named
        // launch.png and replaced on each run.
        File png = new File(System.getProperty("screenshot.dir", "target/screenshots"), "launch.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, since getComponent() is dereferenced;
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so the returned
        // instance has a laid-out window.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // isShown() is false when this view or any ancestor is not visible, so returning here
        // skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped so that blank labels and inputs add no lines to the output; the
        // walk is depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
