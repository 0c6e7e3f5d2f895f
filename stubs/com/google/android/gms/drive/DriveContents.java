/*
 * Stand-in for Google Drive's Android API (a host we don't have here): the bytes of a new file,
 * written to a temporary file until DriveFolder.createFile moves them into a folder.
 */
package com.google.android.gms.drive;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Contents being written; they become a file when passed to {@link DriveFolder#createFile}. */
public final class DriveContents {
    private final File file;
    private final OutputStream out;
    private boolean committed;

    private DriveContents(File file, OutputStream out) {
        this.file = file;
        this.out = out;
    }

    /** Empty contents backed by a new temporary file in the app's cache folder. */
    static DriveContents create(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), "drive-contents");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        File file = File.createTempFile("contents", ".tmp", dir);
        return new DriveContents(file, new FileOutputStream(file));
    }

    /** The stream to write the contents to. It need not be closed; createFile closes it. */
    public OutputStream getOutputStream() {
        return out;
    }

    /** Closes the stream and hands over the temporary file. Contents can be committed once. */
    synchronized File commit() throws IOException {
        if (committed) {
            throw new IllegalStateException("These contents were already used");
        }
        committed = true;
        out.close();
        return file;
    }

    /** Closes the stream and deletes the temporary file. */
    synchronized void discard() {
        committed = true;
        try {
            out.close();
        } catch (IOException ignored) {
            // the file goes anyway
        }
        file.delete();
    }
}
