/*
 * Drops the leading '@' of each match, leaving only the handle for the profile prefix.
 */
package com.quadedex.ufa.utils;

import android.text.util.Linkify;

import java.util.regex.Matcher;

final class TwitterMentionFilter implements Linkify.TransformFilter {
    @Override
    public final String transformUrl(final Matcher match, final String url) {
        return url.substring(1);
    }
}
