package animation.photosketch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the tests do as the device and the user would: make a photo, wait while the main looper
 * runs, draw the screen, touch it.
 */
final class Screens {
    private Screens() {
    }

    /**
     * An orange photo with a blue rectangle in the middle, written as JPEG.
     */
    static File photo(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 140, 40));
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 4f, height / 3f, width * 3 / 4f, height * 2 / 3f, paint);
        // The album folder may not exist yet; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * Lets time pass, drawing the screen as a display would, until the condition holds (20 s at
     * most).
     */
    static void until(Activity activity, Callable<Boolean> condition) throws Exception {
        // 200 rounds of 100 ms make the 20 s. The condition is checked before each wait, so one
        // that already holds returns at once without idling.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            // The real sleep lets background threads such as network calls get on; the looper call
            // then moves the main clock on by the same 100 ms.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (activity != null) {
                draw(activity.getWindow().getDecorView());
            }
        }
    }

    static Bitmap draw(View view) {
        // Pending layout and posted work run first, so the picture shows the current state.
        ShadowLooper.idleMainLooper();
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out is drawn
        // into 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * One touch event at window coordinates, given to the whole screen as a finger gives it.
     */
    static void touch(Activity activity, int action, float... xy) {
        touch(activity.getWindow().getDecorView(), action, xy);
    }

    static void touch(View view, int action, float... xy) {
        // xy holds x,y pairs, one pair per finger; a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, ... in the order the pairs are given.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now for every event, including MOVE; pressure and size
        // are 1, and every flag, state and source is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Handlers posted by the touch run before the caller reads the result.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Where a view's centre is on the screen.
     */
    static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // These are window coordinates, the same ones touch(Activity, ...) takes.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /**
     * The user's answer to the last permission request, as the platform hands it back.
     */
    static void answerPermissions(Activity activity, boolean granted) {
        // This answers the request made last, so it must follow one.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // Only a grant is recorded on the application, so later permission checks see it; a
            // denial leaves the permission as it was.
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The "@android:requestPermissions:" name sends the result to onRequestPermissionsResult,
        // as the platform dialog's answer reaches it.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, answer);
    }

    /**
     * The next screen the activity started, past the platform's permission dialogs.
     */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /**
     * FileProvider keeps the folders of the first test that used it; each test has its own.
     */
    static void forgetProviderFolders() throws Exception {
        // FileProvider's private static sCache is cleared, so the next Uri is built from this
        // test's folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static int freePort() throws IOException {
        // Port 0 lets the system choose a free port; the socket is closed before the port is
        // returned, so the server can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * The apps-server stand-in, as the README starts it.
     */
    static Process appsServer(int port) throws Exception {
        // The test JVM's own java runs the server source file directly; the stubs paths are
        // relative to the working directory, and stderr is merged into stdout.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AppsServer.java",
                String.valueOf(port), "stubs/apps/apps.tsv").redirectErrorStream(true).start();
        // Polls for up to 300 x 100 ms = 30 s until a connection succeeds; each probe socket is
        // closed at once.
        for (int i = 0; i < 300; i++) {
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
                return server;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IOException("apps server did not start");
    }
}
