// Stand-in for Firebase Instance ID (a Google service we can't have here): gives this app process
// a random token, made once and kept for the life of the process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ProcessScoped;

import java.security.SecureRandom;

/** The app instance's identity. */
public class FirebaseInstanceId {

    private static final ProcessScoped<FirebaseInstanceId> INSTANCE =
            new ProcessScoped<FirebaseInstanceId>() {
                @Override
                protected FirebaseInstanceId create() {
                    return new FirebaseInstanceId();
                }
            };

    private static final String TOKEN_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    private final String token;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 152; i++) {
            if (i == 11) {
                builder.append(':');
            }
            builder.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        token = builder.toString();
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE.get();
    }

    /** This instance's token, the same for every call in the process. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
