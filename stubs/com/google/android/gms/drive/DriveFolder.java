/*
 * Stand-in for Google Drive's Android API (a host we don't have here): a Drive folder, a local
 * folder under the Drive root; createFile stores the contents there under the given title.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A folder under the Drive root, named by a {@link DriveId}. */
public final class DriveFolder {

    /** The MIME type of Drive folders. */
    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    /** The answer to {@link #createFile}. */
    public static final class DriveFileResult implements Result {
        private final Status status;

        DriveFileResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    /**
     * Moves the bytes of {@code contents} into this folder as a file named by the title of
     * {@code changeSet} (with " (1)", " (2)"... before the extension if that name is taken). The
     * work is done on the calling thread; the result is delivered on the main looper. Fails if
     * {@code client} is not connected to Drive, the folder is gone, or the write fails.
     */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents) {
        if (MIME_TYPE.equals(changeSet.getMimeType())) {
            throw new IllegalArgumentException("DriveFolder.MIME_TYPE is for folders, not files");
        }
        return new ReadyResult<>(new DriveFileResult(store(client, changeSet, contents)));
    }

    private Status store(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        if (!Drive.isConnected(client)) {
            contents.discard();
            return Drive.notConnectedStatus();
        }
        File folder = driveId.toFile(Drive.root(client.getContext()));
        if (driveId.isRoot()) {
            folder.mkdirs();
        }
        if (!folder.isDirectory()) {
            contents.discard();
            return new Status(CommonStatusCodes.ERROR, "No such folder: " + driveId);
        }
        try {
            File bytes = contents.commit();
            Files.move(bytes.toPath(), freeFile(folder, changeSet.getTitle()).toPath());
            return new Status(CommonStatusCodes.SUCCESS);
        } catch (IOException e) {
            contents.discard();
            return new Status(CommonStatusCodes.INTERNAL_ERROR, "Could not write the file: " + e.getMessage());
        }
    }

    /** A file in {@code folder} named after {@code title} that does not exist yet. */
    private static File freeFile(File folder, String title) {
        String name = title == null || title.isEmpty() ? "Untitled" : title.replace('/', '_').replace('\0', '_');
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, base + " (" + n + ")" + extension);
        }
        return file;
    }
}
