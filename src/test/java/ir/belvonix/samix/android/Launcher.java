/*
 * Drives the app screen by screen under Robolectric and records each one. launch holds the loop:
 * it builds the current activity, then lets runUntilNextActivity run looper time and started
 * services until the app opens another screen. It then takes the next intent from the -Dscreen
 * names or from the app's own choice, and prints and saves the screen it has just run.
 */
package ir.belvonix.samix.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ir.belvonix.samix.android.activities.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as a device would: from SplashActivity. It lets
 * the app's looper and background work run, opens each activity and runs each service the app
 * starts, in turn, prints each screen's visible texts and saves it as target/screens/NN-Name.png.
 * With -Dscreen=Name[,Name...] the registered activities named open, one after the other, once the
 * splash has started its next screen. The app talks to the stand-in road-information server, which
 * the launcher starts first.
 * Run: mvn test -Dtest=Launcher [-Dscreen=NewsActivity,NewsActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * Caps the loop so an app that keeps opening screens still ends; a run writes at most 12
     * images.
     */
    private static final int MAX_SCREENS = 12;
    /**
     * Each screen gets up to 15 s of real time to open the next one.
     */
    private static final long WAIT_MILLIS = 15000;

    @Test
    public void launch() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen");
        // With no property the list stays empty and the app's own screens are followed. "A,A"
        // gives two entries and opens A twice.
        List<String> named = screen == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(screen.split(",")));
        Intent next = new Intent(app, SplashActivity.class);
        File dir = new File("target/screens");
        dir.mkdirs();
        // shown numbers the files from 1, so the first file is 01-SplashActivity.png.
        for (int shown = 1; next != null && shown <= MAX_SCREENS; shown++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // This runs before printing and saving, so the image shows the screen after its work
            // and delays have run.
            next = runUntilNextActivity(app);
            if (!named.isEmpty()) {
                // A named screen replaces whatever the app opened. Names are taken in order, one
                // per pass.
                next = new Intent(app, registeredActivity(app, named.remove(0)));
            } else if (screen != null) {
                // Once the named screens are used up, the loop ends instead of following the app's
                // own next screen.
                next = null;
            }
            String name = String.format("%02d-%s", shown, activity.getClass().getSimpleName());
            System.out.println("== " + name);
            printTexts(activity.getWindow().getDecorView());
            save(activity.getWindow().getDecorView(), new File(dir, name + ".png"));
        }
    }

    private static Class<?> registeredActivity(Application app, String name) throws Exception {
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // Matches the simple name after the last dot of a manifest entry, and the first match
            // wins. Two registered activities with the same simple name can't both be reached.
            if (info.name.endsWith("." + name)) {
                return Class.forName(info.name);
            }
        }
        throw new IllegalArgumentException("No registered activity " + name);
    }

    /** Lets time pass on the main looper while the app's threads work; runs started services. */
    private static Intent runUntilNextActivity(Application app) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service;
            // Each started service runs until it stops itself before activities are checked, so a
            // service's work is done before the next screen is taken.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                runService(service);
            }
            Intent activity = shadowOf(app).getNextStartedActivity();
            // Intents with no component, such as implicit ones, are taken off the queue and
            // skipped.
            if (activity != null && activity.getComponent() != null) {
                // Drains the tasks already posted before the caller prints and saves this screen.
                shadowOf(Looper.getMainLooper()).idle();
                return activity;
            }
            // The real sleep lets the app's background threads progress; the looper's clock moves
            // only through idleFor.
            Thread.sleep(20);
        }
        // On timeout, null ends launch's loop once this screen is saved.
        return null;
    }

    private static void runService(Intent intent) throws Exception {
        System.out.println("-- service " + intent.getComponent().getShortClassName());
        AppTestSupport.runService(intent);
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so nothing below it is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // The bitmap takes the decor view's size. The qualifiers set 360 by 640 dp at xhdpi, 2
        // pixels per dp. A width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect, and try-with-resources closes the
            // stream even if compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
