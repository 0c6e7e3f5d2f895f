/*
 * Stand-in for Google Play services' GoogleApiClient (the Play services app is a host we don't
 * have here): a client that always connects; onConnected is posted to the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A client for the APIs it was built with. There is no service to reach, so {@link #connect()}
 * always succeeds: it marks the client as connecting and posts the connection, followed by
 * {@code onConnected(null)} on every {@link ConnectionCallbacks}, to the main looper. The
 * {@link OnConnectionFailedListener}s are kept but never called.
 */
public class GoogleApiClient {

    /** Told when the client connects or its connection is suspended. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls it; the library's client does when the service connection drops.
         */
        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt fails. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Collects the APIs, scopes and listeners of a new client. */
    public static final class Builder {
        private final Context context;
        private final Set<Api> apis = new LinkedHashSet<>();
        private final Set<Scope> scopes = new LinkedHashSet<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private String accountName;

        /** Keeps the application context of {@code context}. */
        public Builder(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public Builder addApi(Api api) {
            apis.add(checkNotNull(api, "api"));
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(checkNotNull(scope, "scope"));
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(checkNotNull(callbacks, "callbacks"));
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(checkNotNull(listener, "listener"));
            return this;
        }

        /** The account to use; null means the default account. */
        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        /** Builds a client that is not connected yet. At least one API must have been added. */
        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final Set<Api> apis;
    private final Set<Scope> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final String accountName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean connecting;
    private boolean connected;
    /** Bumped by every connect and disconnect, so a posted connection can tell it is stale. */
    private int attempt;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new LinkedHashSet<>(builder.apis);
        scopes = new LinkedHashSet<>(builder.scopes);
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
        accountName = builder.accountName;
    }

    /**
     * Starts connecting, unless connected or connecting already. The client becomes connected on
     * the main looper, which then calls {@code onConnected(null)} on each callback.
     */
    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        final int thisAttempt = ++attempt;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ConnectionCallbacks> toTell;
                synchronized (GoogleApiClient.this) {
                    if (attempt != thisAttempt || !connecting) {
                        return; // disconnected before the connection came through
                    }
                    connecting = false;
                    connected = true;
                    toTell = new ArrayList<>(connectionCallbacks);
                }
                for (ConnectionCallbacks callbacks : toTell) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /** Drops the connection, or a connection that is still on its way. */
    public synchronized void disconnect() {
        attempt++;
        connecting = false;
        connected = false;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized boolean isConnecting() {
        return connecting;
    }

    /** Whether the client is connected and was built with {@code api}. */
    public synchronized boolean hasConnectedApi(Api api) {
        return connected && apis.contains(api);
    }

    /** The application context the client was built with. */
    public Context getContext() {
        return context;
    }

    @Override
    public String toString() {
        return "GoogleApiClient{apis=" + apis + ", scopes=" + scopes
                + ", account=" + accountName + ", failedListeners=" + failedListeners.size()
                + ", connected=" + isConnected() + "}";
    }

    private static <T> T checkNotNull(T value, String what) {
        if (value == null) {
            throw new NullPointerException(what + " must not be null");
        }
        return value;
    }
}
