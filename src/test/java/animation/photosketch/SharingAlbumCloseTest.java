/*
 * Drives the sharing, album and close screens through Robolectric. Image files are written into
 * the "Sketch Photo" folder on external storage, and the screens are opened on them. The tests
 * check what each screen shows and which intent it starts next.
 */
package animation.photosketch;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharingAlbumCloseTest {
    /**
     * A single folder serves two uses: the tests write photos into it, and
     * StartActivity.folderpath points the album screen at it.
     */
    private static File album() {
        return new File(Environment.getExternalStorageDirectory(), "Sketch Photo");
    }

    @Test
    public void sharingShowsTheImageAndSharesItThroughTheProvider() throws Exception {
        // Clears FileProvider's cached folders, so content Uris resolve against this test's
        // storage.
        Screens.forgetProviderFolders();
        File image = Screens.photo(new File(album(), "Image-7.jpg"), 120, 90);
        // The screen gets the file path as an IMAGE_PATH string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class).putExtra("IMAGE_PATH", image.getPath());
        SharingActivity activity = Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
        // A width of 120 shows the image was decoded at full size.
        assertEquals(120, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.share_image)).getDrawable()).getBitmap().getWidth());
        activity.findViewById(R.id.share).performClick();
        // The share button starts a chooser, and the real ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent share = Screens.next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("animation.photosketch.provider", stream.getAuthority());
        // Reading the Uri back through the content resolver and getting a height of 90 shows the
        // provider Uri leads to the saved file.
        assertEquals(90, BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)).getHeight());
    }

    @Test
    public void albumListsSavedImagesNewestFirstAndOpensOne() throws Exception {
        // Must be set before the album screen is built, because the static field is how the screen
        // finds its folder.
        StartActivity.folderpath = album().getPath();
        // With no images yet, only the empty-state view is expected.
        My_Creation_Activity empty = Robolectric.buildActivity(My_Creation_Activity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.creation_empty).getVisibility());

        // Modified times of 1000000 and 2000000 ms make Image-2 the newer one, so it should sit at
        // position 0.
        Screens.photo(new File(album(), "Image-1.jpg"), 50, 50).setLastModified(1000000);
        Screens.photo(new File(album(), "Image-2.jpg"), 50, 50).setLastModified(2000000);
        My_Creation_Activity activity = Robolectric.buildActivity(My_Creation_Activity.class).setup().get();
        GridView grid = activity.findViewById(R.id.creation_grid);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.creation_empty).getVisibility());
        // The click passes a null view and uses only position 0, the newest image.
        grid.performItemClick(null, 0, 0);
        Intent open = Screens.next(activity);
        assertEquals(SharingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(album(), "Image-2.jpg").getPath(), open.getStringExtra("IMAGE_PATH"));
    }

    @Test
    public void closeAsksThenYesLeavesAndNoOrBackReturnsToStart() {
        // Yes finishes the screen and starts nothing at all.
        CloseActivity yes = Robolectric.buildActivity(CloseActivity.class).setup().get();
        yes.findViewById(R.id.exit_yes).performClick();
        assertTrue(yes.isFinishing());
        assertNull(Screens.next(yes));

        CloseActivity no = Robolectric.buildActivity(CloseActivity.class).setup().get();
        // No finishes too, but it starts StartActivity again.
        no.findViewById(R.id.exit_no).performClick();
        assertTrue(no.isFinishing());
        assertEquals(StartActivity.class.getName(), Screens.next(no).getComponent().getClassName());

        CloseActivity back = Robolectric.buildActivity(CloseActivity.class).setup().get();
        // Back acts like No.
        back.onBackPressed();
        assertEquals(StartActivity.class.getName(), Screens.next(back).getComponent().getClassName());
    }
}
