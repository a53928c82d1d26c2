/*
 * Stand-in for the Facebook Android SDK, an outside sign-in and graph service that this offline
 * build cannot use. Written from this app's calls: sign-in is one local identity whose token the
 * stub server knows (system property ufa.stub.facebookToken, default stub-facebook-token), and
 * graph requests answer success.
 */
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {

    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
