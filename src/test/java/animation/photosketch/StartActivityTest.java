/*
 * Runs StartActivity against an apps server that a child java process starts once per class on a
 * free local port. Before each test, the static fields of Apis are pointed at that server and
 * emptied, so no test sees data left by another. start() builds the activity and then lets the
 * looper run until the more-apps grid has an adapter. tokens() reads the server's record of tokens
 * it has received, so a test can count how many the app sent. The tests cover the launch state,
 * permission requests, the more-apps grid, the offline case, a bad server answer, the photo pick
 * and the menu.
 */
package animation.photosketch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import animation.photosketch.moreapps.Apis;
import animation.photosketch.moreapps.MoreHolder;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private static int port;
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        port = Screens.freePort();
        server = Screens.appsServer(port);
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void pointAtServer() {
        // Endpoint names get appended to Host, so it has to end with a slash.
        Apis.Host = "http://127.0.0.1:" + port + "/";
        // Apis keeps its state in static fields, which outlive each activity, so they are reset
        // here.
        Apis.apps_list.clear();
        Apis.MORE_APPS = "";
        Apis.PRIVACY_POLICY = "";
    }

    private static StartActivity start() throws Exception {
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A null activity makes until() only idle the looper, with no drawing; it waits 20 s at
        // most.
        Screens.until(null, () -> activity.gvMain.getAdapter() != null);
        return activity;
    }

    private static android.graphics.Bitmap icon(GridView grid, int position) {
        // Child index matches adapter position only while the grid shows its items from the first
        // one; these grids hold two.
        ImageView icon = grid.getChildAt(position).findViewById(R.id.more_icon);
        return ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap();
    }

    private static String tokens() throws Exception {
        // The server's add_token answer lists the tokens received so far, one per line.
        return new String(new URL(Apis.Host + "add_token").openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void opensFullScreenAsksPermissionsLoadsMoreAppsAndSendsTokenOnce() throws Exception {
        // Handled on its own because "".split("\n") gives one empty element, which would count as
        // one token.
        int before = tokens().isEmpty() ? 0 : tokens().split("\n").length;
        StartActivity activity = start();
        // FLAG_FULLSCREEN is one bit of the window flags, so it is masked out.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // When online, the native ad container shows and the banner stays invisible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.banner_layout).getVisibility());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // At launch the storage permission is asked for with request code 1.
        assertEquals(1, asked.requestCode);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        final GridView grid = activity.findViewById(R.id.gvMain);
        // Two entries come from the server's apps.tsv list.
        assertEquals(2, grid.getAdapter().getCount());
        // each app shows its icon from the server, the launcher icon until then
        Screens.until(activity, () -> grid.getChildCount() == 2 && icon(grid, 1).getWidth() == 96);
        // Both icons have to come from the server at 96 px wide before the test moves on.
        assertEquals(96, icon(grid, 0).getWidth());
        assertEquals("Sketch Cartoon", ((MoreHolder) grid.getAdapter().getItem(0)).getName());
        // The privacy policy link is built from Host by the time loading ends.
        assertEquals("http://127.0.0.1:" + port + "/privacy_policy.html", Apis.PRIVACY_POLICY);
        // a tap on a grid item opens that app's link
        grid.performItemClick(null, 1, 1);
        // The tapped item's link goes out as the data of the intent that is started.
        assertEquals("https://play.google.com/store/apps/details?id=example.frames", Screens.next(activity).getDataString());

        // a second start of the same install sends no token
        start();
        // Gives any token request from the second start time to reach the server before the count
        // is taken.
        Thread.sleep(500);
        String[] sent = tokens().split("\n");
        // Only one token arrives for both starts, so the second start sends none.
        assertEquals(before + 1, sent.length);
        // Each token line is tab-separated, and its first field is the package name.
        assertTrue(sent[sent.length - 1].startsWith("animation.photosketch\t"));
    }

    @Test
    public void offlineShowsBannerAndSendsNoToken() throws Exception {
        // A null active network makes the app treat the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.native_ad_container).getVisibility());
        // When offline, the "gm" preference is stored as "0".
        assertEquals("0", activity.getSharedPreferences(activity.getPackageName(), 0).getString("gm", null));
    }

    @Test
    public void badMoreAppsAnswerKeepsTheOldList() throws Exception {
        Apis.apps_list.add(new MoreHolder("Old", "http://old", "old.png"));
        // Under /images/ the more-apps request gets an answer that is not a list.
        Apis.Host = "http://127.0.0.1:" + port + "/images/";
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits for the background request to finish before the looper runs.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        // The bad answer sets no adapter and leaves the earlier list in place.
        assertNull(activity.gvMain.getAdapter());
        assertEquals("Old", Apis.apps_list.get(0).getName());
    }

    @Test
    public void startPicksPhotoAndOpensSketchScreenAfterLoading() throws Exception {
        StartActivity activity = start();
        activity.findViewById(R.id.ivStart).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Removes the pick and any permission dialogs from the started queue, so later next()
        // calls see only what the result starts.
        Screens.next(activity);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The picked image comes back as a content Uri in the result data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Image Loading...", shadowOf(dialog).getMessage().toString());
        // 3900 ms on, nothing is started yet; 100 ms more, at 4000 ms in all, starts the sketch
        // screen.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertNull(Screens.next(activity));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent style = Screens.next(activity);
        assertEquals(StyleActivity.class.getName(), style.getComponent().getClassName());
        // The Uri goes on as a string under the "path" extra.
        assertEquals("content://media/external/images/1", style.getStringExtra("path"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pickWithNoDataSaysErrorAndCloses() throws Exception {
        StartActivity activity = start();
        activity.findViewById(R.id.ivStart).performClick();
        // A result with no data toasts "error" and finishes the activity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumMoreAndBackOpenTheirScreens() throws Exception {
        StartActivity activity = start();
        activity.findViewById(R.id.ivMyalbum).performClick();
        assertEquals(My_Creation_Activity.class.getName(), Screens.next(activity).getComponent().getClassName());
        activity.findViewById(R.id.ivMore).performClick();
        assertEquals("market://search?q=pub:1", Screens.next(activity).getDataString());
        activity.onBackPressed();
        Intent close = Screens.next(activity);
        assertEquals(CloseActivity.class.getName(), close.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, close.getFlags());
        // nothing can open the link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that nothing handles throws, and the app
        // turns that into this toast.
        activity.findViewById(R.id.ivMore).performClick();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the menu and taps its item at that position.
     */
    private static void menu(StartActivity activity, int position) {
        // Indexes 0 to 3 are rate, share, more apps and privacy policy.
        activity.findViewById(R.id.ivmenu).performClick();
        ShadowLooper.idleMainLooper();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is a ListView, or a ViewGroup whose first child is one.
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void menuRatesSharesAndOpensPrivacyPolicy() throws Exception {
        // The share path uses FileProvider, so the cache of folders from earlier tests is cleared.
        Screens.forgetProviderFolders();
        StartActivity activity = start();
        menu(activity, 0);
        assertEquals("market://details?id=animation.photosketch", Screens.next(activity).getDataString());
        menu(activity, 3);
        // Both links were filled from the server while the activity started.
        assertEquals(Apis.PRIVACY_POLICY, Screens.next(activity).getDataString());
        menu(activity, 2);
        assertEquals(Apis.MORE_APPS, Screens.next(activity).getDataString());

        // Share first asks for the storage permission, then shares the banner through the provider
        Screens.answerPermissions(activity, false);
        menu(activity, 1);
        assertNull(Screens.next(activity));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Share asks with its own request code, 6.
        assertEquals(6, asked.requestCode);
        // a denial shares nothing and does not ask again
        Screens.answerPermissions(activity, false);
        // The same request object means no new request was made after the denial.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertNull(Screens.next(activity));
        // Granting shares right away, with no second tap on the menu.
        Screens.answerPermissions(activity, true);
        Intent share = Screens.next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("animation.photosketch.provider", stream.getAuthority());
        assertNotNull(android.graphics.BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)));
        // the banner can't be written: the user is told
        java.io.File banner = new java.io.File(activity.getExternalCacheDir(), "image.png");
        // Swapping image.png for a folder of the same name makes writing the banner fail.
        assertTrue(banner.delete() && banner.mkdir());
        menu(activity, 1);
        assertEquals("Sharing Failed!!.Please Try Again!!!", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(activity));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With no app to handle the rate link, the user gets this toast.
        menu(activity, 0);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }
}
