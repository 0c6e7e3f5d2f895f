/*
 * Stand-in for Google Drive's Android API (a host we don't have here): the title and MIME type
 * of a file to create.
 */
package com.google.android.gms.drive;

/** The metadata of a new file: its title (the local file name) and MIME type. */
public final class MetadataChangeSet {
    private final String title;
    private final String mimeType;

    private MetadataChangeSet(Builder builder) {
        title = builder.title;
        mimeType = builder.mimeType;
    }

    String getTitle() {
        return title;
    }

    String getMimeType() {
        return mimeType;
    }

    /** Builds a {@link MetadataChangeSet}. */
    public static final class Builder {
        private String title;
        private String mimeType;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
