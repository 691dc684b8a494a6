package com.app.luckycat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import defines.general;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import util_billing.IabHelper;

/** The host's part, as a device does it: a fresh process for each test, and the app's start. */
public class AppHost {

    /** Clears what a new process would not have, and runs AsyncTasks in order (results still post to the main looper). */
    public static void freshProcess() throws Exception {
        // Static singletons outlive a test in the same JVM. Nulling them makes each test rebuild
        // them, as a new process would.
        String[][] singletons = {{"com.app.luckycat.globals", "instance"}, {"bd.accessBD", "instancia_accessBD"},
                {"bd.bd_2", "mInstance"}, {"utiles.MemoryCache", "instance"}};
        for (String[] s : singletons) {
            field(Class.forName(s[0]), s[1]).set(null, null);
        }
        ((Map<?, ?>) field(IabHelper.class, "sRecordedPurchases").get(null)).clear();
        // doInBackground runs inline on the caller. onPostExecute still waits for idle() on the
        // main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches Splash, answers its permission request as the user's grant and lets the splash delay pass. */
    public static Splash startGranted() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) { // the first start only: later ones find the permission granted
            shadowOf(splash).getNextStartedActivity(); // the system's permission dialog
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
        }
        // Runs the splash's delayed start of the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(general.iDelaySplash));
        return splash;
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent; a second call gives the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected a start of " + expected.getSimpleName() + ", got " + next);
        // setup() runs create, start and resume; idle() then delivers posted work such as
        // AsyncTask results.
        T a = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return a;
    }

    /** Start through Splash to Select, as the system does. */
    public static Select startToSelect() {
        return follow(startGranted(), Select.class);
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File saveScreen(Activity a, String name) throws Exception {
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        View v = a.getWindow().getDecorView();
        // The test window gets no layout pass of its own, so the decor view is measured and laid
        // out at display size here.
        v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap b = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target/screens/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
