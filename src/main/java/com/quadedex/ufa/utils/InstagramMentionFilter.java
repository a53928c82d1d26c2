/*
 * Drops the first character of each match, turning "@name" into "name" for the profile link.
 */
package com.quadedex.ufa.utils;

import android.text.util.Linkify;

import java.util.regex.Matcher;

final class InstagramMentionFilter implements Linkify.TransformFilter {
    @Override
    public final String transformUrl(final Matcher match, final String url) {
        return url.substring(1);
    }
}
