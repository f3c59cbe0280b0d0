/*
 * Checks under Robolectric the rules the helper classes keep. Util's crop is held inside the
 * bitmap, and its long-side resize keeps the aspect ratio. CacheManager keeps one bitmap per key.
 * AutoResizeTextView sizes its text to its box. StickerTextView shows colour 0 as black. ClipArt
 * holds a minimum size and ignores drags and delete while locked.
 */
package animation.photosketch;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the screens rest on: cropping, resizing, caching, text sizing, colours, stickers.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void cropStaysInsideTheBitmapAndLongSideResizeKeepsTheShape() {
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        // A 60x60 window asked for at (90,70) in a 100x80 bitmap is expected back 40x40, so it is
        // cut at the right and bottom edges.
        Bitmap crop = Util.cropBitmap(photo, 60, 60, new PointF(90, 70));
        assertEquals(40, crop.getWidth());
        assertEquals(40, crop.getHeight());
        // At the origin the full 60 width is kept, so the window is not simply cut off on the left
        // and top the way it is on the far edges.
        assertEquals(60, Util.cropBitmap(photo, 60, 60, new PointF(0, 0)).getWidth());
        // A window larger than the bitmap gives back the very same bitmap object, not a copy.
        assertSame(photo, Util.cropBitmap(photo, 200, 200, new PointF(50, 40)));

        // The long side 2000 goes to 960, a scale of 0.48, so the short side becomes 1000 × 0.48 =
        // 480.
        Bitmap wide = Util.resizeBitmapByLongSize(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 960);
        assertEquals(960, wide.getWidth());
        assertEquals(480, wide.getHeight());
        // With a 100x80 bitmap already under 960 on its long side, resizing returns the same
        // object.
        assertSame(photo, Util.resizeBitmapByLongSize(photo, 960));
    }

    @Test
    public void cacheKeepsEachKeysBitmapApart() {
        Bitmap red = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // getInstance hands back one cache object, so the first read expects nothing to be stored
        // yet under this key.
        CacheManager cache = CacheManager.getInstance();
        assertNull(cache.getBitmap("photo//pencil//1"));
        cache.setBitmap("photo//pencil//1", red);
        cache.setBitmap("photo//colorpencil//1", blue);
        // Reading a pixel channel, rather than comparing objects, shows that each key gives back
        // its own content.
        assertTrue(Color.red(cache.getBitmap("photo//pencil//1").getPixel(5, 5)) > 200);
        assertTrue(Color.blue(cache.getBitmap("photo//colorpencil//1").getPixel(5, 5)) > 200);
    }

    @Test
    public void autoResizeTextShrinksToFitItsBox() {
        AutoResizeTextView text = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        // Starts far too big (800) for the 400x250 box, so the fit has to shrink the text.
        text.setTextSize(800f);
        text.setText("Hi");
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        // The exact measure and the layout give the view its size, and the text size is checked
        // only after that.
        text.layout(0, 0, 400, 250);
        float shortSize = text.getTextSize();
        // The text has to come down below the box height and stay above the 20 floor that the
        // later checks rely on.
        assertTrue(shortSize < 250 && shortSize > 20);
        // Changing the text on a view that is already laid out resizes it with no new measure or
        // layout.
        text.setText("A much longer line of text");
        float longSize = text.getTextSize();
        assertTrue(longSize < shortSize);
        assertTrue(longSize >= 20);
        // as many letters, but wider ones, get their own smaller size
        text.setText("WWWWWWWWWWWWWWWWWWWWWWWWWW");
        assertTrue(text.getTextSize() < longSize);

        // padding wider than a view not measured yet
        AutoResizeTextView padded = new AutoResizeTextView(RuntimeEnvironment.getApplication());
        padded.setTextSize(800f);
        // Twenty pixels of horizontal padding on a view that still has zero width; the test
        // expects only that setText keeps the text and does not throw.
        padded.setPadding(10, 10, 10, 10);
        padded.setText("Hi");
        assertEquals("Hi", padded.getText().toString());
    }

    @Test
    public void textStickerTakesColourZeroAsBlack() {
        StickerTextView sticker = new StickerTextView(RuntimeEnvironment.getApplication(), null, null);
        // Zero is fully transparent in ARGB, but the sticker is expected to show opaque black
        // (Color.BLACK) instead.
        sticker.settextcolor(0);
        assertEquals(Color.BLACK, ((AutoResizeTextView) sticker.getMainView()).getCurrentTextColor());
        sticker.settextcolor(Color.RED);
        assertEquals(Color.RED, ((AutoResizeTextView) sticker.getMainView()).getCurrentTextColor());
    }

    @Test
    public void clipArtKeepsItsMinimumSizeAndIgnoresEditsWhenLocked() {
        // setup() attaches the activity to a window, so the views can be laid out and can take
        // touches.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        ClipArt clipArt = new ClipArt(activity, new android.graphics.drawable.ColorDrawable(Color.RED),
                new SeekBar(activity), new LinearLayout(activity));
        parent.addView(clipArt);
        activity.setContentView(parent);
        // Drawing runs the looper and a layout pass, so the clip art has a real size before it is
        // touched.
        Screens.draw(parent);
        View scale = clipArt.findViewById(R.id.sacle);
        Screens.touch(scale, MotionEvent.ACTION_DOWN, 300, 300);
        // This drag would shrink it by 110 px each way, but the width stays at 350, the floor this
        // test expects.
        Screens.touch(scale, MotionEvent.ACTION_MOVE, 190, 190);
        assertEquals(350, clipArt.getLayoutParams().width);

        // The locked field is set directly, with no user action.
        clipArt.locked = true;
        Screens.touch(clipArt, MotionEvent.ACTION_DOWN, 100, 100);
        Screens.touch(clipArt, MotionEvent.ACTION_MOVE, 150, 150);
        // A 50 px drag on the locked clip art leaves its left margin at 0.
        assertEquals(0, ((RelativeLayout.LayoutParams) clipArt.getLayoutParams()).leftMargin);
        clipArt.findViewById(R.id.del).performClick();
        // While locked, a tap on delete leaves the view attached to its parent.
        assertSame(parent, clipArt.getParent());
    }
}
