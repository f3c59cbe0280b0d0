package animation.photosketch.other;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * Fonts and patterns shared by the text screen and the text stickers, which send each other
 * indexes into these lists.
 */
public class TextResources {
    /**
     * Font files under the assets folder "style/".
     */
    public static String[] fontFiles = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf"};

    /**
     * Filled once by the text screen; the order fixes each pattern's index.
     */
    public static ArrayList<PatternItem> patterns = new ArrayList<>();

    /**
     * Decodes a drawable at the largest power-of-two sample size that still keeps it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the size into outWidth and outHeight; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        // Both requested sizes are expected to be above 0. Example: 2000x1500 asked at 400x300
        // gives 2, then 4 (500x375); 8 would give 250 < 400, so the size stays 4.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
