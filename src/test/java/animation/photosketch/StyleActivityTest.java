package animation.photosketch;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StyleActivityTest {

    @Test
    public void explore() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(Color.rgb(200, 120, 60));
        Paint p = new Paint(); p.setColor(Color.BLUE);
        c.drawRect(100, 100, 300, 200, p);
        try (FileOutputStream out = new FileOutputStream(photo)) { bm.compress(Bitmap.CompressFormat.JPEG, 95, out); }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class);
        intent.putExtra("path", Uri.fromFile(photo).toString());
        intent.putExtra("save", false);
        ActivityController<StyleActivity> ctl = Robolectric.buildActivity(StyleActivity.class, intent).setup();
        StyleActivity a = ctl.get();
        LinearLayout row = a.findViewById(R.id.style_container);
        for (int i = 0; i < 50 && row.getChildCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            View pre = a.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(Math.max(1, pre.getWidth()), Math.max(1, pre.getHeight()), Bitmap.Config.ARGB_8888);
            pre.draw(new Canvas(b));
            System.out.println("pre " + pre.getWidth() + "x" + pre.getHeight() + " children " + row.getChildCount());
        }
        assertEquals(2, row.getChildCount());
        View pencil = a.findViewById(0);
        pencil.performClick();
        for (int i = 0; i < 100 && a.findViewById(R.id.seekBar).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.seekBar).getVisibility());
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) a.findViewById(R.id.picture_view)).getDrawable()).getBitmap();
        System.out.println("shown " + shown.getWidth() + "x" + shown.getHeight() + " px(10,10)=" + Integer.toHexString(shown.getPixel(10, 10)) + " px(240,160)=" + Integer.toHexString(shown.getPixel(240, 160)) + " edge(240,240)=" + Integer.toHexString(shown.getPixel(240, 240)));
        try (FileOutputStream out = new FileOutputStream("target/style.png")) { shown.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
