// Stand-in for PictureSelector (com.luck.picture.lib, the app's customised fork), written from this app's callers; no vendor code.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The picker screen: a plain tickable list of the images on the device (MediaStore images, then
 * the files in the app's external Pictures folder), with the preselected media first and ticked.
 * "完成" returns the ticked media; with compress on, each newly picked file gets a copy in
 * luban_disk_cache as its compress path.
 */
public class PictureSelectorActivity extends Activity {
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    private final List<LocalMedia> items = new ArrayList<LocalMedia>();
    private int preselectedCount;
    private int maxSelectNum;
    private int minSelectNum;
    private boolean compress;
    private ListView listView;
    private TextView titleView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxSelectNum = intent.getIntExtra(PictureSelectionModel.EXTRA_MAX, 9);
        minSelectNum = intent.getIntExtra(PictureSelectionModel.EXTRA_MIN, 0);
        compress = intent.getBooleanExtra(PictureSelectionModel.EXTRA_COMPRESS, false);
        List<LocalMedia> selection = (List<LocalMedia>) intent.getSerializableExtra(PictureSelectionModel.EXTRA_SELECTION);

        Set<String> known = new HashSet<String>();
        if (selection != null) {
            for (LocalMedia media : selection) {
                items.add(media);
                known.add(media.getPath());
            }
        }
        preselectedCount = items.size();
        for (String path : findImages()) {
            if (known.add(path)) {
                LocalMedia media = new LocalMedia();
                media.setPath(path);
                items.add(media);
            }
        }
        List<String> labels = new ArrayList<String>();
        for (LocalMedia media : items) {
            labels.add(media.isUrl() ? media.getPath() : new File(String.valueOf(media.getPath())).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        titleView = new TextView(this);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        bar.addView(done);
        root.addView(bar);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有可选的图片");
        root.addView(empty);
        listView.setEmptyView(empty);
        setContentView(root);

        for (int i = 0; i < preselectedCount; i++) {
            listView.setItemChecked(i, true);
        }
        updateTitle();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() > maxSelectNum) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PictureSelectorActivity.this, "最多可选" + maxSelectNum + "张", Toast.LENGTH_SHORT).show();
                }
                updateTitle();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void updateTitle() {
        titleView.setText("选择图片 " + listView.getCheckedItemCount() + "/" + maxSelectNum);
    }

    private void finishWithResult() {
        if (listView.getCheckedItemCount() < minSelectNum) {
            Toast.makeText(this, "至少选择" + minSelectNum + "张", Toast.LENGTH_SHORT).show();
            return;
        }
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        ArrayList<LocalMedia> result = new ArrayList<LocalMedia>();
        for (int i = 0; i < items.size(); i++) {
            if (!checked.get(i)) {
                continue;
            }
            LocalMedia media = items.get(i);
            if (compress && i >= preselectedCount) {
                try {
                    // Compression here is only a byte-for-byte copy into the luban_disk_cache
                    // folder, so the compress path points to a file as large as the original; the
                    // library's Luban re-encodes the image into a smaller file.
                    media.setCompressPath(Luban.copyToDiskCache(this, new File(media.getPath())).getPath());
                } catch (IOException e) {
                    Toast.makeText(this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            result.add(media);
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.EXTRA_RESULT, result));
        finish();
    }

    /** Paths of existing image files: MediaStore newest first, then the app's Pictures folder. */
    private List<String> findImages() {
        List<String> paths = new ArrayList<String>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (SecurityException e) {
            // no storage permission: only the app's own folder is listed
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                if (file.isFile() && isImage(file.getName())) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
