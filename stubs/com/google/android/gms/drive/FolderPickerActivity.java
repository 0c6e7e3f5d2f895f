/*
 * Stand-in for Google Drive's Android API (a host we don't have here): the folder picker that
 * Drive's app would show, listing the folders under the local Drive root.
 */
package com.google.android.gms.drive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists "My Drive" (the root) first, then every folder under it by path, in a ListView with the
 * id {@code android.R.id.list}. Picking one finishes with RESULT_OK and its {@link DriveId} under
 * {@link OpenFileActivityBuilder#EXTRA_RESPONSE_DRIVE_ID}; back finishes with RESULT_CANCELED.
 */
public class FolderPickerActivity extends Activity {
    private final List<DriveId> folders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Select a folder");
        setResult(RESULT_CANCELED);

        File root = Drive.root(this);
        root.mkdirs();
        folders.add(new DriveId(""));
        addFolders(root, "", folders);

        List<String> labels = new ArrayList<>();
        for (DriveId folder : folders) {
            labels.add(folder.isRoot() ? "My Drive" : "My Drive/" + folder.getPath());
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(OpenFileActivityBuilder.EXTRA_RESPONSE_DRIVE_ID, folders.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
    }

    /** Adds the folders under {@code dir}, by name, each followed by its own subfolders. */
    private static void addFolders(File dir, String path, List<DriveId> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                String childPath = path.isEmpty() ? child.getName() : path + "/" + child.getName();
                out.add(new DriveId(childPath));
                addFolders(child, childPath, out);
            }
        }
    }
}
