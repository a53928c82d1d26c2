/*
 * Stand-in for the Simple Facebook library, a wrapper of the outside Facebook sign-in service that
 * no registry serves and this offline build cannot use. Written from this app's calls.
 */
package com.sromku.simple.fb.entities;

public class Profile {

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
