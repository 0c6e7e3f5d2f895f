/*
 * Streams the dictionary zip from the app's assets and writes each file entry into a destination
 * folder. It returns where the JSON entry was written so the caller can import it from there.
 */
package com.brisarex.wordbank.Utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips the bundled dictionary (assets/dictionary.zip) into a folder.
 */
public class UnzipUtility {
    static final String DICTIONARY_ASSET = "dictionary.zip";

    /**
     * Returns the path of the unzipped JSON file, or null when the zip holds none.
     */
    public String unzip(Context context, String destDirectory) throws IOException {
        File dest = new File(destDirectory);
        // mkdirs returns false when the folder already exists, so its result is not checked.
        dest.mkdirs();
        String jsonPath = null;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(context.getAssets().open(DICTIONARY_ASSET)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dest, entry.getName());
                // Directory entries are not created. Any entry whose canonical path does not fall
                // inside the destination folder, such as a name starting with "../", is skipped
                // and not written.
                if (entry.isDirectory() || !file.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks. zip.read returns -1 at the end of the current entry,
                    // which ends this loop before the next getNextEntry call.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // If the zip holds several JSON entries, the path of the last one written is
                // returned.
                if (entry.getName().endsWith(".json")) {
                    jsonPath = file.getAbsolutePath();
                }
            }
        }
        return jsonPath;
    }
}
