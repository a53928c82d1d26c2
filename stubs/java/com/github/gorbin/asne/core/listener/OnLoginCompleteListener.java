/*
 * Stand-in for the ASNE library (Android Social Networks Extended), sign-in and publishing for
 * outside social networks, which no registry serves and this offline build cannot reach. Written
 * from this app's calls.
 */
package com.github.gorbin.asne.core.listener;

public interface OnLoginCompleteListener {
    void onLoginSuccess(int socialNetworkID);

    void onError(int socialNetworkID, String requestID, String errorMessage, Object data);
}
