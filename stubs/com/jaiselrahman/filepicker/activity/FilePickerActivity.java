/*
 * Stand-in for com.jaiselrahman.filepicker.activity.FilePickerActivity (com.jaiselrahman:filepicker,
 * not served here). Started for a result with a Configurations under CONFIGS; it lists the files
 * picked before (checked) and the files in the app's files dir with an allowed suffix, lets the user
 * check and uncheck them, and on OK returns RESULT_OK with the whole selection, the earlier files
 * included, as a Parcelable ArrayList<MediaFile> under MEDIA_FILES, as the library does. Back
 * returns RESULT_CANCELED.
 */
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private final ArrayList<MediaFile> files = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Configurations configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) configs = new Configurations.Builder().build();

        Set<String> selectedPaths = new HashSet<>();
        for (MediaFile selected : configs.getSelectedMediaFiles()) {
            files.add(selected);
            selectedPaths.add(selected.getPath());
        }
        int selectedCount = files.size();
        // Only the app's own files dir is listed here, one level deep and sorted by path. The
        // library instead queries the device's media store for images, videos, audio and files
        // across storage.
        File[] found = getFilesDir().listFiles();
        if (found != null) {
            Arrays.sort(found);
            for (File file : found) {
                if (file.isFile() && offered(file, configs) && !selectedPaths.contains(file.getAbsolutePath())) {
                    files.add(new MediaFile(file.getName(), file.getAbsolutePath(), Uri.fromFile(file)));
                }
            }
        }

        ArrayList<String> names = new ArrayList<>();
        for (MediaFile file : files) names.add(file.getName());
        listView = new ListView(this);
        // A plain multiple-choice text list stands in for the library's grid of thumbnails. It has
        // no camera capture and no single-click selection.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        if (savedInstanceState == null) {
            for (int i = 0; i < selectedCount; i++) listView.setItemChecked(i, true);
        }

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWithSelection());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static boolean offered(File file, Configurations configs) {
        String name = file.getName();
        if (configs.isIgnoreHiddenFile() && name.startsWith(".")) return false;
        String[] suffixes = configs.getSuffixes();
        if (suffixes == null) return true;
        String lower = name.toLowerCase(Locale.ROOT);
        for (String suffix : suffixes) {
            if (lower.endsWith("." + suffix.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private void finishWithSelection() {
        ArrayList<MediaFile> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) picked.add(files.get(i));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
        finish();
    }
}
