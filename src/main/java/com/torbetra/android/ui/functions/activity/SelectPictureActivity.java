/*
 * Reads the public Pictures folder once in onCreate and shows its image files in a grid. The files
 * are sorted by modification time. A tap returns the path at that position to the caller. The
 * pictures list is shared by the adapter and the click handler, so grid positions and list indexes
 * always match.
 */
package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择图片: shows the pictures of the public Pictures folder, newest first. A tap returns
 * RESULT_OK with the picture's absolute path in the extra "selectedPicture".
 */
public class SelectPictureActivity extends ManagedActivity implements AdapterView.OnItemClickListener {
    /**
     * Callers read the returned path in onActivityResult under this key.
     */
    public static final String SELECTED_PICTURE = "selectedPicture";
    /**
     * Filled once in onCreate and never changed afterwards, so the adapter needs no change
     * notifications.
     */
    private final List<String> pictures = new ArrayList<>();
    private ImageLoader loader;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.select_picture_title);
        setContentView(R.layout.select_picture_activity);

        // init is ignored when the loader was set up before.
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_default_bg)
                .showImageOnFail(R.mipmap.image_default_bg)
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY) // decoded down to the thumbnail's size
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty. Only the folder itself is read, not its subfolders.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Arguments are reversed for a newest-first order. A file changed at time 200
                    // sorts before one changed at 100, because comparing 100 with 200 gives a
                    // negative result for b first.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Lowercasing lets "IMG.JPG" match. Locale.ROOT keeps the result the same under
                // any device language.
                String name = file.getName().toLowerCase(Locale.ROOT);
                // The isFile check keeps out directories whose names happen to end in an image
                // extension.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    pictures.add(file.getAbsolutePath());
                }
            }
        }

        GridView grid = (GridView) findViewById(R.id.select_picture_grid);
        // The text is shown instead of the grid while there is no picture.
        grid.setEmptyView(findViewById(R.id.select_picture_empty));
        grid.setAdapter(new PictureAdapter());
        grid.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position indexes pictures directly, because the adapter maps each row to one list
        // entry.
        data.putExtra(SELECTED_PICTURE, pictures.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Shows each path as a thumbnail and reuses recycled cells instead of inflating a new one per
     * row.
     */
    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public String getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the list never changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item layout's root is an ImageView, so a recycled view can be cast and reused as
            // is.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(R.layout.select_picture_item, parent, false);
            }
            loader.displayImage("file://" + pictures.get(position), imageView, options);
            return imageView;
        }
    }
}
