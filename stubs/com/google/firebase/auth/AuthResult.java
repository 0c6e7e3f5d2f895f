// Stand-in for Firebase Auth's AuthResult (a sign-in service we can't have here): what a
// successful sign-in through the FirebaseAuth stand-in gives.
package com.google.firebase.auth;

/** The result of a sign-in. */
public interface AuthResult {
    /** The user who signed in. */
    FirebaseUser getUser();
}
