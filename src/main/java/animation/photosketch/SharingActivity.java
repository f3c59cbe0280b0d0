/*
 * Shows the image whose path arrives in the IMAGE_PATH extra. The share button wraps that file in
 * a content URI from the FileProvider registered under the package name plus ".provider" and
 * offers it to other apps through a chooser.
 */
package animation.photosketch;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the image at the extra IMAGE_PATH and shares it through the FileProvider.
 */
public class SharingActivity extends AppCompatActivity {
    /**
     * Kept from onCreate so the share click uses the same path that is shown.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing);
        imagePath = getIntent().getStringExtra("IMAGE_PATH");
        // A missing or incomplete file decodes to null and leaves the view empty.
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = FileProvider.getUriForFile(SharingActivity.this, getPackageName() + ".provider", new File(imagePath));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag the receiving app could not read the content URI it is handed.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image using"));
            }
        });
    }
}
