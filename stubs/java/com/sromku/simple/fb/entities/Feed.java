/*
 * Stand-in for the Simple Facebook library, a wrapper of the outside Facebook sign-in service that
 * no registry serves and this offline build cannot use. Written from this app's calls.
 */
package com.sromku.simple.fb.entities;

public class Feed {

    private final String message;
    private final String link;

    private Feed(Builder builder) {
        message = builder.message;
        link = builder.link;
    }

    public static class Builder {
        private String message;
        private String link;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}
