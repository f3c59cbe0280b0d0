/*
 * Lists the .jpg files directly inside StartActivity.folderpath in a grid, newest modified first,
 * and loads each thumbnail with Glide. A tap passes that file's path to SharingActivity under the
 * extra IMAGE_PATH. The list is built once in onCreate, so images saved while this screen stays
 * open appear only when it is created again.
 */
package animation.photosketch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * My album: the saved images in StartActivity.folderpath, newest first; a tap opens one in
 * SharingActivity.
 */
public class My_Creation_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // listFiles returns null when the folder is missing or cannot be listed; the next step
        // turns that into an empty list, so the grid shows its empty view.
        File[] found = new File(StartActivity.folderpath).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".jpg");
            }
        });
        final List<File> images = found == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(found));
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so larger timestamps sort first: a file modified at
                // 2000 ms comes before one modified at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        GridView grid = (GridView) findViewById(R.id.creation_grid);
        grid.setEmptyView(findViewById(R.id.creation_empty));
        grid.setAdapter(new ArrayAdapter<File>(this, 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as the ImageView; every cell is set to 300 pixels high
                // and cropped to fill that height.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(My_Creation_Activity.this).load(getItem(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(My_Creation_Activity.this, SharingActivity.class);
                // The position indexes images directly because the adapter was given this same
                // sorted list.
                intent.putExtra("IMAGE_PATH", images.get(position).getPath());
                startActivity(intent);
            }
        });
    }
}
