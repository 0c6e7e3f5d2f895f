/*
 * Stand-in for Google Drive's Android API (a host we don't have here): the entry point. Drive
 * keeps its files in a local folder of the app, files/drive, which is the root ("My Drive").
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.io.File;

/** The Drive API, its scope and its calls. */
public final class Drive {

    /** The API to add to a {@link GoogleApiClient} that uses Drive. */
    public static final Api API = new Api("Drive.API");

    /** Access to the files the app creates or the user opens with it. */
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    /** The Drive calls: new contents and the folder picker. */
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }

    /** The local folder that holds Drive's files: the root, "My Drive". */
    static File root(Context context) {
        return new File(context.getFilesDir(), "drive");
    }

    /** Whether {@code client} is connected and was built with {@link #API}. */
    static boolean isConnected(GoogleApiClient client) {
        return client != null && client.hasConnectedApi(API);
    }

    static Status notConnectedStatus() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED, "GoogleApiClient is not connected to Drive");
    }
}
