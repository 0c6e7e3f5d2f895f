/*
 * Shows an email and password form as the dialog's own view. The login button checks both fields,
 * then signs in through FirebaseAuth asynchronously. On success the user's profile goes into
 * SessionManager and the dialog dismisses; on failure the error message is shown as a toast. The
 * target fragment hears dialogClosed whenever the view is destroyed, whatever the outcome.
 */
package com.brisarex.wordbank;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Signs the user in, keeps their name, email, picture link and uid in the session, and tells the
 * target fragment when it closes.
 */
public class LoginDialogFragment extends DialogFragment {

    public interface OnLoginDialogCloseListener {
        void dialogClosed();
    }

    /**
     * Null when there is no target fragment or it does not implement the interface; a failed cast
     * is only logged.
     */
    OnLoginDialogCloseListener listener;
    SessionManager sessionManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here, before any view exists, so saveUser always has it by the time a sign-in
        // completes.
        sessionManager = new SessionManager(context);
        try {
            listener = (OnLoginDialogCloseListener) getTargetFragment();
        } catch (ClassCastException e) {
            Log.e("LoginDialog", e.getMessage());
        }
    }

    /**
     * A DialogFragment builds its dialog with the style returned here.
     */
    @Override
    public int getTheme() {
        return R.style.AlertDialogThemeMaterial;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        final EditText etEmail = view.findViewById(R.id.etLoginEmail);
        final EditText etPassword = view.findViewById(R.id.etLoginPassword);
        view.findViewById(R.id.btnLoginCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is sent exactly as typed, so leading or
                // trailing spaces count.
                String email = etEmail.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    makeToast("Please enter your email and password.");
                    return;
                }
                // The result arrives later in the listener, and the form stays open and usable
                // while the request runs.
                FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // saveUser runs before dismiss, so the session already holds
                                    // the user when dialogClosed fires.
                                    saveUser(task.getResult().getUser());
                                    dismiss();
                                } else {
                                    makeToast(task.getException().getMessage());
                                }
                            }
                        });
            }
        });
        return view;
    }

    private void saveUser(FirebaseUser user) {
        // commit writes synchronously. A missing photo is stored as an empty string rather than
        // null, so readers of picLink get "" when there is no picture.
        sessionManager.editor.putString(Tag.name, user.getDisplayName())
                .putString(Tag.email, user.getEmail())
                .putString(Tag.picLink, user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString())
                .putString(Tag.UID, user.getUid())
                .commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on cancel, on success, on back press, and when the view is torn down for a
        // configuration change. dialogClosed therefore does not mean sign-in succeeded; listeners
        // should check the session.
        if (listener != null) {
            listener.dialogClosed();
        }
    }

    private void makeToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }
}
