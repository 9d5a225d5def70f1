/*
 * One client is filled in by Builder; connect and disconnect flip the flag that Games checks.
 */
package com.google.android.gms.common.api;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' client. No account or server is behind it: connect() connects at
 * once and calls onConnected. With enableAutoManage it connects when the activity starts and
 * disconnects when it stops.
 */
public class GoogleApiClient {
    private ConnectionCallbacks callbacks;
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult connectionResult);
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(FragmentActivity activity) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            activity.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_START)
                public void start() {
                    client.connect();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                public void stop() {
                    client.disconnect();
                }
            });
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        /**
         * Unlike the real builder, this drops the listener, as addApi and addScope drop their
         * arguments.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public void connect() {
        connected = true;
        Log.i("GoogleApiClient", "connect");
        // The real client connects in the background; this one calls onConnected synchronously,
        // inside connect(), with a null bundle.
        callbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
        Log.i("GoogleApiClient", "disconnect");
    }

    public boolean isConnected() {
        return connected;
    }

    public void clearDefaultAccountAndReconnect() {
        if (!connected)
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        disconnect();
        connect();
    }
}
