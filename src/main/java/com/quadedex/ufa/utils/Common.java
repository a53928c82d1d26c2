/*
 * Shared string constants: social profile and share address prefixes, local folders for temporary
 * and saved images, the terms page, and analytics and push-messaging identifiers.
 */
package com.quadedex.ufa.utils;

public class Common {
    /**
     * Each profile prefix ends in a slash, so appending a bare handle completes the path.
     */
    public static final String INSTAGRAM_PREFIX = "https://www.instagram.com/";
    public static final String TWITTER_PREFIX = "https://www.twitter.com/";
    public static final String FACEBOOK_PREFIX = "https://www.facebook.com/";

    /**
     * These two end with '=', so whatever is appended becomes the query parameter value.
     */
    public static final String LINKEDIN_FOLLOW_PREFIX = "http://www.linkedin.com/profile/view?id=";
    public static final String GOOGLE_PLUS_SHARE_PREFIX = "https://plus.google.com/share?url=";

    public static final String NEWS_SHARE_PREFIX = "http://hub.example/share/story/";
    public static final String TEMP_IMAGE_DIR = "/SampleApp/temp/";
    public static final String ALBUM_DIR = "/DCIM/SampleApp/";
    public static final String SITE_TERMS = "http://hub.example/term";

    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
}
