/*
 * Starts StartActivity under Robolectric, first pointing Apis.Host at the apps.host system
 * property when that property is set. It waits until the main grid has an adapter and then one
 * more second. It then prints the text of each shown TextView and writes the drawn window to
 * target/start-screen.png.
 */
package animation.photosketch;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import animation.photosketch.moreapps.Apis;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric hosts the launcher StartActivity. Run as mvn -B test -Dtest=LaunchApp,
 * with -Dapps.host=http://127.0.0.1:PORT/ to use the apps-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("apps.host") != null) {
            // Set before the activity is built, so requests made during setup already go to this
            // host.
            Apis.Host = System.getProperty("apps.host");
        }
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        Screens.until(activity, () -> activity.gvMain.getAdapter() != null);
        // a second more for the icons
        final long until = System.currentTimeMillis() + 1000;
        Screens.until(activity, () -> System.currentTimeMillis() > until);
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        Bitmap screen = Screens.draw(decor);
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start-screen.png");
    }

    private static void printTexts(View view) {
        // isShown is true only when the view and all its ancestors are visible, so text in hidden
        // panels is not printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("shown: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
