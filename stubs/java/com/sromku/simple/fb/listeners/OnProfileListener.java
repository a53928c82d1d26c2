/*
 * Stand-in for the Simple Facebook library, a wrapper of the outside Facebook sign-in service that
 * no registry serves and this offline build cannot use. Written from this app's calls.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

/**
 * Subclasses override what they need and may call super; the base reacts to nothing.
 */
public abstract class OnProfileListener {

    public void onComplete(Profile profile) {
    }

    public void onFail(String reason) {
    }
}
