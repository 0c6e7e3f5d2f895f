/*
 * Stand-in for Google Drive's Android API (a host we don't have here): new file contents and
 * the folder picker.
 */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;

/** The Drive calls, reached through {@code Drive.DriveApi}. */
public final class DriveApi {

    /** The answer to {@link #newDriveContents}: a status and, on success, empty contents. */
    public static final class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** The new contents, or null when the status is a failure. */
        public DriveContents getDriveContents() {
            return contents;
        }
    }

    DriveApi() {
    }

    /**
     * Makes empty contents to write a new file's bytes into. Fails if {@code client} is not
     * connected to Drive.
     */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        if (!Drive.isConnected(client)) {
            return new ReadyResult<>(new DriveContentsResult(Drive.notConnectedStatus(), null));
        }
        try {
            DriveContents contents = DriveContents.create(client.getContext());
            return new ReadyResult<>(new DriveContentsResult(new Status(CommonStatusCodes.SUCCESS), contents));
        } catch (IOException e) {
            Status failure = new Status(CommonStatusCodes.INTERNAL_ERROR, "Could not make contents: " + e.getMessage());
            return new ReadyResult<>(new DriveContentsResult(failure, null));
        }
    }

    /** Starts building the intent of the folder picker. */
    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }
}
