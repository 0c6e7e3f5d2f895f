// Stand-in for Firebase Instance ID's InstanceIdResult (a Google service we can't have here):
// what FirebaseInstanceId.getInstanceId() gives.
package com.google.firebase.iid;

/** The instance's identity. */
public interface InstanceIdResult {
    /** The token of this app process. */
    String getToken();
}
