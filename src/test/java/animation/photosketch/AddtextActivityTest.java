/*
 * Drives AddtextActivity under Robolectric through its entry dialog, its style, colour, gradient
 * and pattern panels, and the result it returns. Each test starts from a freshly set-up activity.
 * The helpers tap views by id, read visibility, and fill in and confirm the latest dialog. The
 * tests check that an empty entry is refused, that panels open one at a time, and which extras
 * describe the chosen font, pattern, gradient or colour when done is tapped.
 */
package animation.photosketch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddtextActivityTest {
    private AddtextActivity activity;

    @Before
    public void open() {
        // setup runs create, start and resume, so the layout and listeners are in place before
        // each test.
        activity = Robolectric.buildActivity(AddtextActivity.class).setup().get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void enter(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_addtext)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets anything the activity posted after the confirm click run
        // before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emptyEntryIsRefusedAndAskedAgainThenTheTextIsPreviewed() {
        tap(R.id.btn_addnewtext);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        enter("");
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertEquals("* Text Required", ((EditText) again.findViewById(R.id.edt_addtext)).getError().toString());
        // "hello" is the preview's text before any entry is accepted, and the refused empty entry
        // must leave it unchanged.
        assertEquals("hello", activity.previewText.getText().toString());
        enter("Sunny");
        assertEquals("Sunny", activity.previewText.getText().toString());
    }

    @Test
    public void panelsToggleOneAtATime() {
        tap(R.id.btn_setstyletext);
        // Opening one panel closes the one before it. The colour panel hides the style row, and
        // the multicolour panel replaces the colour panel until its back button restores it.
        assertEquals(View.VISIBLE, visibility(R.id.hscrollview_style));
        tap(R.id.btn_setcolortext);
        assertEquals(View.VISIBLE, visibility(R.id.layout_colorplatteADDTEXT));
        assertEquals(View.GONE, visibility(R.id.hscrollview_style));
        tap(R.id.btn_multicolorcolorselectADDTEXT);
        assertEquals(View.VISIBLE, visibility(R.id.layout_multicolorplatteADDTEXT));
        assertEquals(View.GONE, visibility(R.id.layout_colorplatteADDTEXT));
        tap(R.id.btn_backmulticolorplatterADDTEXT);
        assertEquals(View.VISIBLE, visibility(R.id.layout_colorplatteADDTEXT));
        tap(R.id.btn_backcolorplatterADDTEXT);
        assertEquals(View.GONE, visibility(R.id.layout_colorplatteADDTEXT));
        tap(R.id.btn_setpatterntext);
        assertEquals(View.VISIBLE, visibility(R.id.hscrollview_pattern));
        // The pattern button toggles its row, so a second tap hides it again.
        tap(R.id.btn_setpatterntext);
        assertEquals(View.GONE, visibility(R.id.hscrollview_pattern));
    }

    @Test
    public void doneReturnsFontPatternGradientOrColourAndBackReturnsNothing() {
        ViewGroup styles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hscrollview_style)).getChildAt(0);
        // The three style items match the three font files in TextResources; item 2 comes back as
        // TEXT_TYPEFACE_POS 2.
        assertEquals(3, styles.getChildCount());
        styles.getChildAt(2).performClick();
        ViewGroup patterns = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hscrollview_pattern)).getChildAt(0);
        // Pattern item 4 sets a BitmapShader on the preview's paint and comes back as
        // TEXT_PATTERN_POS 4.
        assertEquals(52, patterns.getChildCount());
        patterns.getChildAt(4).performClick();
        assertTrue(activity.previewText.getPaint().getShader() instanceof BitmapShader);
        tap(R.id.done);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, result.getIntExtra("TEXT_TYPEFACE_POS", -1));
        assertEquals(4, result.getIntExtra("TEXT_PATTERN_POS", -1));
        assertTrue(result.getBooleanExtra("TEXT_PATTERN_ENABLED", false));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));

        // The gradient swaps the paint's shader for a LinearGradient, and done then reports the
        // shader flag on and the pattern flag off.
        tap(R.id.btn_tealpinkcolorADDTEXT);
        assertTrue(activity.previewText.getPaint().getShader() instanceof LinearGradient);
        // the gradient replaces the pattern
        tap(R.id.done);
        result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("TEXT_SHADER_ENABLED", false));
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        // a solid colour clears the gradient and the pattern
        ViewGroup colours = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hscrollview_color)).getChildAt(0);
        colours.getChildAt(3).performClick();
        assertNull(activity.previewText.getPaint().getShader());
        tap(R.id.done);
        result = shadowOf(activity).getResultIntent();
        assertEquals(0xFFFF0000, result.getIntExtra("TEXT_COLOR", 0));
        // Colour item 3 is opaque red, and TEXT_SHADER_POS still reports 10, the place of
        // tealPinkGradient among the gradient methods in ColorGradients counted from 0. The last
        // gradient index therefore survives a solid colour.
        assertEquals(10, result.getIntExtra("TEXT_SHADER_POS", -1));
        assertFalse(result.getBooleanExtra("TEXT_PATTERN_ENABLED", true));
        assertFalse(result.getBooleanExtra("TEXT_SHADER_ENABLED", true));

        // A separate fresh screen checks that back cancels and leaves no result intent.
        AddtextActivity again = Robolectric.buildActivity(AddtextActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }
}
