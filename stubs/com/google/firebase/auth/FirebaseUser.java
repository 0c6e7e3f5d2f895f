// Stand-in for Firebase Auth's FirebaseUser (a sign-in service we can't have here): the profile
// of a user signed in through the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

/** A signed-in user's profile. */
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The profile picture's address, or null when the user has none. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
