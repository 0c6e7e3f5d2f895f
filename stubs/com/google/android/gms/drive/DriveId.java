/*
 * Stand-in for Google Drive's Android API (a host we don't have here): the id of a Drive folder,
 * which is its path relative to the local Drive root ("" for the root itself).
 */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** Names a folder under the Drive root. Parcelable, so it can travel in an Intent extra. */
public final class DriveId implements Parcelable {
    private final String path;

    /** {@code path} is relative to the Drive root, '/'-separated; "" is the root. */
    DriveId(String path) {
        this.path = path == null ? "" : path;
    }

    /** The folder this id names. */
    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    String getPath() {
        return path;
    }

    boolean isRoot() {
        return path.isEmpty();
    }

    /** The local folder this id names under {@code root}. */
    File toFile(File root) {
        return isRoot() ? root : new File(root, path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DriveId(" + (isRoot() ? "My Drive" : "My Drive/" + path) + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    public static final Parcelable.Creator<DriveId> CREATOR = new Parcelable.Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel source) {
            return new DriveId(source.readString());
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
