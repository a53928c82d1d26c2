/*
 * Stand-in for Google Play services (availability check and Google Cloud Messaging push), which
 * no registry this build uses serves and which needs an outside service. Written from this
 * app's calls: services report available and registration returns a stable local id.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
