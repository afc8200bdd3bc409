package com.welvalor.sdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvalor.sdk.R;
import com.welvalor.sdk.adapter.ImageGridAdapter;
import com.welvalor.sdk.b.BaseActivity;
import com.welvalor.sdk.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The image picker screen: the gallery's images in a grid with a camera cell first. The selection
 * is kept in ImagePicker; RESULT_OK tells the host to read it.
 */
public class ImageGridActivity extends BaseActivity implements ImageGridAdapter.OnImageSelectListener {
    private static final int REQUEST_CAMERA = 0x7001;
    private static final int REQUEST_PERMISSION = 0x7002;
    private static final String KEY_CAMERA_FILE = "camera_file";

    private final ImagePicker picker = ImagePicker.getInstance();
    private ImageGridAdapter adapter;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
        }
        setContentView(R.layout.feedback_image_grid_activity);
        ((TextView) findViewById(R.id.feedback_title_text_view)).setText(R.string.feedback_pick_images_title_text);
        findViewById(R.id.feedback_title_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View doneView = findViewById(R.id.feedback_title_right_view);
        doneView.setVisibility(picker.isMultiSelect() ? View.VISIBLE : View.GONE);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        adapter = new ImageGridAdapter(this, true, picker.getSelectLimit());
        adapter.setSelectable(picker.isMultiSelect());
        adapter.setSelectedImages(picker.getSelectedImages());
        adapter.setListener(this);
        GridView gridView = findViewById(R.id.feedback_image_grid_view);
        gridView.setAdapter(adapter);
        // Image cells take their own clicks, so only the camera cell reaches this listener.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter.isShowCamera() && position == 0) {
                    takePhoto();
                }
            }
        });

        String permission = Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /**
     * Reads the gallery's images, newest first, off the main thread.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageItem> images = new ArrayList<>();
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(1);
                        if (path != null && new File(path).exists()) {
                            images.add(new ImageItem(cursor.getLong(0), path));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postTask(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setImages(images);
                    }
                }, 0);
            }
        }).start();
    }

    private void takePhoto() {
        if (picker.getSelectedImages().size() >= picker.getSelectLimit()) {
            onLimitReached();
            return;
        }
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        cameraFile = new File(dir, "feedback_camera_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri uri = Build.VERSION.SDK_INT >= 24
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile)
                    : Uri.fromFile(cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            showToast(getString(R.string.feedback_camera_unavailable_text));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK
                && cameraFile != null && cameraFile.length() > 0) {
            picker.getSelectedImages().add(new ImageItem(System.currentTimeMillis(), cameraFile.getAbsolutePath()));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onImageSelected(int position, ImageItem item) {
        // The adapter has just added or removed the item; the picker's selection follows it.
        if (!picker.getSelectedImages().remove(item)) {
            picker.getSelectedImages().add(item);
        }
        if (!picker.isMultiSelect()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onLimitReached() {
        showToast(getString(R.string.feedback_select_limit_text, picker.getSelectLimit()));
    }
}
