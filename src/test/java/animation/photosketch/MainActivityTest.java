/*
 * Tests the editor MainActivity under Robolectric. Before each start, a 200 by 150 blue bitmap is
 * set as StyleActivity.frameBitmap, and the test waits until the editing frame is laid out.
 * Touches go through the Screens helpers at screen positions, so they reach views through normal
 * dispatch. The tests cover moving, zooming and turning the photo, the background and sticker
 * rows, clip-art and text stickers with their drag, scale, turn, opacity and delete controls,
 * results from the text screen, taps on the free area, and saving.
 */
package animation.photosketch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import animation.photosketch.activity.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RelativeLayout frame;

    @Before
    public void openEditor() throws Exception {
        // Set before the activity is built, because the editor must show this same bitmap
        // instance, as the first test asserts.
        StyleActivity.frameBitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        StyleActivity.frameBitmap.eraseColor(Color.BLUE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        frame = activity.findViewById(R.id.frm);
        // Width is zero until layout has run, and the later centre and size checks depend on it.
        Screens.until(activity, () -> frame.getWidth() > 0);
    }

    /**
     * Scans from the last child down, so it returns the most recently added view of that type, or
     * null when none is left.
     */
    private <T extends View> T last(Class<T> type) {
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void photoMovesWithOneFingerAndZoomsAndTurnsWithTwo() {
        View photo = activity.findViewById(R.id.cropped_image);
        assertSame(StyleActivity.frameBitmap, ((BitmapDrawable) ((ImageView) photo).getDrawable()).getBitmap());
        float[] c = Screens.centre(photo);
        Screens.touch(activity, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // Moves of 30 and then 10 to the right add up to a 40 pixel shift, with 20 down from the
        // first move. The photo is still unscaled and unturned, so the shifts carry over one to
        // one.
        Screens.touch(activity, MotionEvent.ACTION_MOVE, c[0] + 30, c[1] + 20);
        Screens.touch(activity, MotionEvent.ACTION_MOVE, c[0] + 40, c[1] + 20);
        assertEquals(40, photo.getTranslationX(), 0.5);
        assertEquals(20, photo.getTranslationY(), 0.5);
        float x = c[0] + 40, y = c[1] + 20;
        // A second finger goes down as pointer index 1, with the two fingers 100 pixels apart
        // horizontally around the current point.
        Screens.touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y);
        // Spreading the fingers from 100 to 200 pixels apart doubles the scale.
        Screens.touch(activity, MotionEvent.ACTION_MOVE, x - 100, y, x + 100, y);
        assertEquals(2, photo.getScaleX(), 0.01);
        // The same 200 pixel span, turned from horizontal to vertical, keeps scale 2 and adds a 90
        // degree turn.
        Screens.touch(activity, MotionEvent.ACTION_MOVE, x, y - 100, x, y + 100);
        assertEquals(2, photo.getScaleY(), 0.01);
        assertEquals(90, photo.getRotation(), 0.5);
    }

    @Test
    public void backgroundRowTogglesAndATapSetsTheBackground() throws Exception {
        View row = activity.findViewById(R.id.rl_bg);
        activity.findViewById(R.id.ll_bg).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        final RecyclerView list = activity.findViewById(R.id.rv_bg);
        // The wait needs a third item and a loaded drawable in it before the tap.
        Screens.until(activity, () -> list.getChildCount() > 2 && ((ImageView) list.getChildAt(2).findViewById(R.id.iv)).getDrawable() != null);
        ImageView background = activity.findViewById(R.id.bg);
        list.getChildAt(2).findViewById(R.id.iv).performClick();
        assertEquals(R.drawable.f3, shadowOf(background.getDrawable()).getCreatedFromResId());
        // the same item again is ignored
        background.setImageResource(R.drawable.f1);
        list.getChildAt(2).findViewById(R.id.iv).performClick();
        assertEquals(R.drawable.f1, shadowOf(background.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.ll_bg).performClick();
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void stickerTapAddsClipArtThatDragsScalesTurnsFadesAndDeletes() throws Exception {
        View row = activity.findViewById(R.id.rv_sticker);
        activity.findViewById(R.id.ll_sticker).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        final ViewGroup items = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        assertEquals(15, items.getChildCount());
        // Waiting for the fifteenth item's drawable means the row has bound its items before one
        // is tapped.
        Screens.until(activity, () -> ((ImageView) items.getChildAt(14).findViewById(R.id.img_sticker_item)).getDrawable() != null);
        assertNotNull(((ImageView) items.getChildAt(14).findViewById(R.id.img_sticker_item)).getDrawable());
        items.getChildAt(3).performClick();
        // Drawing the window lays out the new clip art, so its size and centre are known before
        // the touches.
        Screens.draw(activity.getWindow().getDecorView());
        ClipArt clipArt = last(ClipArt.class);
        ImageView picture = clipArt.findViewById(R.id.clipart);
        // Item 3 is sticker s4, set as the picture's background rather than its image.
        assertEquals(R.drawable.s4, shadowOf(picture.getBackground()).getCreatedFromResId());

        float[] c = Screens.centre(clipArt);
        Screens.touch(activity, MotionEvent.ACTION_DOWN, c[0], c[1]);
        Screens.touch(activity, MotionEvent.ACTION_MOVE, c[0] - 40, c[1] + 10);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clipArt.getLayoutParams();
        // Clip art moves by its layout margins: a drag of 40 left and 10 down leaves margins of
        // -40 and 10.
        assertEquals(-40, params.leftMargin);
        assertEquals(10, params.topMargin);
        assertEquals(View.VISIBLE, clipArt.findViewById(R.id.del).getVisibility());

        View scale = clipArt.findViewById(R.id.sacle);
        // The scale handle gets raw positions directly; a diagonal pull of 30 by 30 brings width
        // and height to about 410.
        Screens.touch(scale, MotionEvent.ACTION_DOWN, 500, 500);
        Screens.touch(scale, MotionEvent.ACTION_MOVE, 530, 530);
        assertEquals(410, params.width, 2);
        assertEquals(410, params.height, 2);

        int[] parent = new int[2];
        frame.getLocationOnScreen(parent);
        // The centre comes from the frame's screen position, the margins and half the clip art's
        // size. The rotate touches then start due right of it and end due below it.
        int cx = parent[0] + params.leftMargin + clipArt.getWidth() / 2, cy = parent[1] + params.topMargin + clipArt.getHeight() / 2;
        View rotate = clipArt.findViewById(R.id.rotate);
        // Going from 100 pixels right of the centre to 100 pixels below is a quarter turn
        // clockwise on screen, 90 degrees.
        Screens.touch(rotate, MotionEvent.ACTION_DOWN, cx + 100, cy);
        Screens.touch(rotate, MotionEvent.ACTION_MOVE, cx, cy + 100);
        assertEquals(90, clipArt.getRotation(), 1);
        // turned a quarter, a sideways pull on the scale handle changes only the height
        Screens.draw(activity.getWindow().getDecorView());
        Screens.touch(scale, MotionEvent.ACTION_DOWN, 500, 500);
        // With the clip art turned 90 degrees, the sideways pull leaves the width at about 410 and
        // brings the height to about 350.
        Screens.touch(scale, MotionEvent.ACTION_MOVE, 530, 500);
        assertEquals(410, params.width, 2);
        assertEquals(350, params.height, 2);

        clipArt.findViewById(R.id.opacity).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_opacity_shape).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekbar_opacity_shape)).setProgress(100);
        assertEquals(100, picture.getBackground().getAlpha());

        clipArt.findViewById(R.id.del).performClick();
        assertNull(last(ClipArt.class));
    }

    @Test
    public void textFromTheTextScreenBecomesAStickerThatMovesFadesAndDeletes() {
        activity.findViewById(R.id.ll_text).performClick();
        // The text button starts AddtextActivity for a result; the same intent builds the text
        // screen and carries its result back.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddtextActivity.class.getName(), request.intent.getComponent().getClassName());

        AddtextActivity textScreen = Robolectric.buildActivity(AddtextActivity.class, request.intent).setup().get();
        // The text is set directly instead of going through the entry dialog.
        textScreen.text = "Hi";
        textScreen.previewText.setText("Hi");
        textScreen.findViewById(R.id.btn_redbluecolorADDTEXT).performClick();
        textScreen.findViewById(R.id.done).performClick();
        // Hands the text screen's own result code and intent back to the editor, as the system
        // would once that screen finishes.
        shadowOf(activity).receiveResult(request.intent, shadowOf(textScreen).getResultCode(), shadowOf(textScreen).getResultIntent());

        StickerTextView sticker = last(StickerTextView.class);
        assertEquals("Hi", sticker.getText());
        AutoResizeTextView text = (AutoResizeTextView) sticker.getMainView();
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);

        Screens.draw(activity.getWindow().getDecorView());
        float[] c = Screens.centre(sticker);
        // Text stickers move by their x position rather than by margins, so a 25 pixel drag raises
        // getX by 25.
        float x = sticker.getX();
        Screens.touch(activity, MotionEvent.ACTION_DOWN, c[0], c[1]);
        Screens.touch(activity, MotionEvent.ACTION_MOVE, c[0] + 25, c[1]);
        assertEquals(x + 25, sticker.getX(), 0.5);

        sticker.findViewById(R.id.opacity).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_opacity_shape).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seekbar_opacity_shape)).setProgress(90);
        // For text, progress 90 becomes the alpha of the current text colour.
        assertEquals(90, Color.alpha(text.getCurrentTextColor()));

        sticker.findViewById(R.id.del).performClick();
        assertNull(last(StickerTextView.class));

        // a pattern from the text screen's list, in its colour and font
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("TEXT", "Yo")
                .putExtra("TEXT_COLOR", Color.GREEN).putExtra("TEXT_TYPEFACE_POS", 1)
                .putExtra("TEXT_PATTERN_POS", 5).putExtra("TEXT_PATTERN_ENABLED", true));
        // This hand-built result with font 1 and pattern 5 shows that the editor builds the
        // sticker from the extras alone.
        text = (AutoResizeTextView) last(StickerTextView.class).getMainView();
        assertEquals("Yo", text.getText().toString());
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);
        // Font index 1 refers to TextResources.fontFiles, so the typeface differs from the
        // default.
        assertNotEquals(Typeface.DEFAULT, text.getTypeface());
    }

    @Test
    public void otherResultsAddNoText() {
        activity.findViewById(R.id.ll_text).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent text = new Intent().putExtra("TEXT", "x");
        // Neither a cancelled result nor the unknown request code 8 adds a text sticker.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, text);
        shadowOf(activity).callOnActivityResult(8, Activity.RESULT_OK, text);
        assertNull(last(StickerTextView.class));
    }

    @Test
    public void aTapOnTheFreeAreaHidesRowsPanelAndControls() {
        activity.findViewById(R.id.ll_sticker).performClick();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.rv_sticker)).getChildAt(0)).getChildAt(0).performClick();
        ClipArt clipArt = last(ClipArt.class);
        // The controls are shown and the opacity panel opened so that the later tap has something
        // to hide.
        clipArt.showControls();
        clipArt.findViewById(R.id.opacity).performClick();
        // A click on the root layout hides the sticker row and the opacity panel and sets the
        // delete control INVISIBLE rather than GONE.
        activity.findViewById(R.id.activity_select__photo).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rv_sticker).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_opacity_shape).getVisibility());
        assertEquals(View.INVISIBLE, clipArt.findViewById(R.id.del).getVisibility());
    }

    @Test
    public void saveWritesTheJpegAndOpensSharingOrAsksForStorage() throws Exception {
        activity.findViewById(R.id.save).performClick();
        // Without mounted external storage, save only shows a toast and starts nothing.
        assertEquals("Select Storage SDcard!!", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(activity));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Sketch Photo");
        assertTrue(folder.mkdirs());
        // Existing files Image-0 to Image-999 make the save count up to Image-1000 instead of
        // overwriting one of them.
        for (int i = 0; i < 1000; i++) {
            assertTrue(new File(folder, "Image-" + i + ".jpg").createNewFile());
        }
        activity.findViewById(R.id.save).performClick();
        Intent sharing = Screens.next(activity);
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        File saved = new File(sharing.getStringExtra("IMAGE_PATH"));
        // earlier saves are kept: the name counts past them
        assertEquals(new File(folder, "Image-1000.jpg"), saved);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG has the frame's width, and its centre pixel is still the blue photo within JPEG
        // loss.
        assertEquals(frame.getWidth(), jpeg.getWidth());
        int centre = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2);
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 60);

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
