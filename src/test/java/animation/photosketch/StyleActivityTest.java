/*
 * Robolectric tests drive the sketch-style screen on a generated JPEG and check what it displays
 * and saves. Each test begins with open, which writes a photo of the given size to the cache,
 * launches the activity with that photo's path and save set to false, and waits until the filter
 * row holds two entries. tapFilter then clicks a filter and waits until a new bitmap is showing
 * and the progress circle is hidden. shown reads whichever bitmap the picture view currently
 * holds. The assertions cover sketch pixel colours, seek bar and swipe strength, the toast on a
 * load failure, saving with the editor launch, and navigating up.
 */
package animation.photosketch;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import animation.photosketch.activity.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {

    /**
     * The file name uses only the width, so open(400, 300) writes cacheDir/photo400.jpg, the file
     * the load-failure test deletes; two calls with equal width but different height would share
     * one file.
     */
    private static StyleActivity open(int width, int height) throws Exception {
        File photo = Screens.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + ".jpg"), width, height);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
                .putExtra("path", Uri.fromFile(photo).toString()).putExtra("save", false);
        final StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
        final LinearLayout row = activity.findViewById(R.id.style_container);
        // The filters are touched only after both entries exist; the tests then reach them by view
        // ids 0 and 1.
        Screens.until(activity, () -> row.getChildCount() == 2);
        return activity;
    }

    /**
     * The condition compares bitmap references, so it holds only once the picture view shows a
     * different Bitmap object and the progress circle is gone; a filter that redrew into the same
     * bitmap would not satisfy it.
     */
    private static void tapFilter(final StyleActivity activity, int index) throws Exception {
        final Bitmap before = shown(activity);
        activity.findViewById(index).performClick();
        Screens.until(activity, () -> shown(activity) != before && activity.findViewById(R.id.progress_circle).getVisibility() == View.GONE);
    }

    /**
     * Casts twice, so a picture view without a BitmapDrawable fails the caller with
     * ClassCastException, and a null drawable with NullPointerException, rather than returning
     * null.
     */
    private static Bitmap shown(StyleActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.picture_view)).getDrawable()).getBitmap();
    }

    @Test
    public void colourFilterSketchesThePhotoAndStrengthFollowsSeekBarAndSwipe() throws Exception {
        StyleActivity activity = open(400, 300);
        LinearLayout row = activity.findViewById(R.id.style_container);
        assertEquals("Pencil", ((TextView) row.getChildAt(0).findViewById(R.id.filterText)).getText());
        // Filter 1's thumbnail already has an image before any filter is applied.
        assertNotNull(((ImageView) activity.findViewById(1)).getDrawable());

        tapFilter(activity, 1);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // A freshly applied effect starts at full strength, 255.
        assertEquals(255, seekBar.getProgress());
        Bitmap sketch = shown(activity);
        assertEquals(400, sketch.getWidth());
        // paper is the unfiltered photo's pixel at (20, 20), kept for the strength-zero check
        // below.
        int flat = sketch.getPixel(20, 20), edge = sketch.getPixel(200, 100), paper = activity.originBitmap.getPixel(20, 20);
        assertTrue("flat areas are light paper tinted by the photo", Color.red(flat) > 200 && Color.red(flat) > Color.blue(flat));
        assertTrue("edges are dark lines", Color.red(edge) < 80 && Color.green(edge) < 80);

        seekBar.setProgress(0);
        // At progress 0 the shown pixel equals the original's, so zero strength leaves the photo
        // untouched there.
        assertEquals(paper, shown(activity).getPixel(20, 20));

        // a swipe to the left over the picture lowers the strength a step per 3 pixels
        seekBar.setProgress(255);
        float[] at = Screens.centre(activity.findViewById(R.id.picture_view));
        Screens.touch(activity, MotionEvent.ACTION_DOWN, at[0], at[1]);
        Screens.touch(activity, MotionEvent.ACTION_MOVE, at[0] - 60, at[1]);
        TextView percent = activity.findViewById(R.id.mixed_text);
        // 60 pixels left at 3 pixels a step is 20 steps, so 255 - 20 = 235.
        assertEquals(235, seekBar.getProgress());
        // The label shows progress over 255 as a whole percent: 235 / 255 = 92.16, shown as 92%.
        assertEquals("92%", percent.getText().toString());
        assertEquals(View.VISIBLE, percent.getVisibility());
        Screens.touch(activity, MotionEvent.ACTION_UP, at[0] - 60, at[1]);
        // Lifting the finger hides the label again.
        assertEquals(View.GONE, percent.getVisibility());

        // the selected filter tapped again shows the original
        activity.findViewById(1).performClick();
        // assertSame demands the stored original object itself, not an equal copy.
        assertSame(activity.originBitmap, shown(activity));
        assertEquals(View.GONE, seekBar.getVisibility());
    }

    @Test
    public void aPhotoThatCanNoLongerBeLoadedOnlyShowsAToast() throws Exception {
        StyleActivity activity = open(400, 300);
        // Removes the file open wrote, so the next filter tap has no photo to read.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo400.jpg").delete());
        activity.findViewById(0).performClick();
        assertEquals("Fail to load image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_circle).getVisibility());
    }

    @Test
    public void grayFilterOnTallPhotoTurnsItForTheSquareModelAndBack() throws Exception {
        StyleActivity activity = open(600, 800);
        tapFilter(activity, 0);
        Bitmap sketch = shown(activity);
        // The sketch comes back at the photo's 600 by 800 portrait size.
        assertEquals(600, sketch.getWidth());
        assertEquals(800, sketch.getHeight());
        // 800 / 3 is integer division, so the edge sample sits at (300, 266).
        int flat = sketch.getPixel(30, 30), edge = sketch.getPixel(300, 800 / 3);
        // Equal red and blue at a light pixel means a grey result, not a tinted one.
        assertEquals(Color.red(flat), Color.blue(flat));
        assertTrue(Color.red(flat) > 240);
        assertTrue(Color.red(edge) < 80);
    }

    @Test
    public void saveNeedsAnEffectThenWritesTheSketchAndOpensTheEditor() throws Exception {
        StyleActivity activity = open(400, 300);
        activity.findViewById(R.id.save1).performClick();
        assertEquals("Please Apply effect", ShadowToast.getTextOfLatestToast());
        // No next activity: the refused save does not open the editor.
        assertNull(Screens.next(activity));

        // a save while the first sketch is still being made is refused too
        activity.findViewById(0).performClick();
        activity.findViewById(R.id.save1).performClick();
        // The tap starts the sketch, but this save runs before the wait below, so it is refused
        // while the effect is still in progress.
        assertNull(Screens.next(activity));
        Screens.until(activity, () -> activity.findViewById(R.id.progress_circle).getVisibility() == View.GONE);
        activity.findViewById(R.id.save1).performClick();
        assertEquals(MainActivity.class.getName(), Screens.next(activity).getComponent().getClassName());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Sketch Photo Maker").listFiles((dir, name) -> name.startsWith("Sketch-"));
        // Exactly one Sketch- file, so neither refused save wrote anything.
        assertEquals(1, saved.length);
        Bitmap jpeg = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(400, jpeg.getWidth());
        assertTrue(Color.red(jpeg.getPixel(20, 20)) > 240);
        View frame = activity.findViewById(R.id.frm1);
        // frameBitmap is static, so it outlives the activity; its width must match the frm1 view's
        // width.
        assertEquals(frame.getWidth(), StyleActivity.frameBitmap.getWidth());

        activity.onSupportNavigateUp();
        assertTrue(activity.isFinishing());
        // Navigating up finishes this screen and launches StartActivity.
        assertEquals(StartActivity.class.getName(), Screens.next(activity).getComponent().getClassName());
    }
}
