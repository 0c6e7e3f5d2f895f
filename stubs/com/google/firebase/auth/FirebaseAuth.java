// Stand-in for Firebase Auth (a sign-in service we can't have here): a plain in-memory sign-in.
// Any address with an '@' and a non-empty password signs in, with a uid derived from the address.
// The signed-in user lasts as long as the app's process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ProcessScoped;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Signs users in and out and tells listeners, on the main thread, when that changes. */
public class FirebaseAuth {

    /** Called on the main thread when added, and after each sign-in and sign-out. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final ProcessScoped<FirebaseAuth> INSTANCE = new ProcessScoped<FirebaseAuth>() {
        @Override
        protected FirebaseAuth create() {
            return new FirebaseAuth();
        }
    };

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE.get();
    }

    /**
     * Signs in. Throws IllegalArgumentException for an empty email or password; an address
     * without '@' gives a failed task.
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        if (password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        String address = email.trim();
        int at = address.indexOf('@');
        if (at <= 0 || at == address.length() - 1) {
            return Tasks.forException(
                    new IllegalArgumentException("The email address is badly formatted."));
        }
        String key = address.toLowerCase(Locale.ROOT);
        String uid = UUID.nameUUIDFromBytes(key.getBytes(Charset.forName("UTF-8")))
                .toString().replace("-", "");
        final FirebaseUser user = new FirebaseUser(uid, address.substring(0, at), address, null);
        currentUser = user;
        notifyListeners();
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's uid, or null. */
    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    /** Calls the listener on the main thread, unless it was removed in the meantime. */
    private void post(final AuthStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
