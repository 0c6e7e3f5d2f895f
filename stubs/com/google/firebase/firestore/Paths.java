// Part of the stand-in for Cloud Firestore (a database server we can't have here): checks and
// joins the slash-separated paths documents are kept under.
package com.google.firebase.firestore;

/** Path helpers. */
final class Paths {
    private Paths() {
    }

    /** Trims surrounding slashes; rejects null, empty and "a//b" paths. */
    static String normalize(String path) {
        if (path == null) {
            throw new NullPointerException("Provided path must not be null.");
        }
        String trimmed = path;
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        if (trimmed.isEmpty() || trimmed.contains("//")) {
            throw new IllegalArgumentException("Invalid path (" + path + ").");
        }
        return trimmed;
    }

    static String join(String parent, String child) {
        return parent + "/" + normalize(child);
    }

    /** The last segment of a path. */
    static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
