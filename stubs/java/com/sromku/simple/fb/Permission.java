/*
 * Stand-in for the Simple Facebook library, a wrapper of the outside Facebook sign-in service that
 * no registry serves and this offline build cannot use. Written from this app's calls.
 */
package com.sromku.simple.fb;

public enum Permission {
    PUBLISH_ACTION("publish_actions");

    private final String value;

    Permission(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
