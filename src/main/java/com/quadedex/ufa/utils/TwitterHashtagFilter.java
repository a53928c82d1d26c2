/*
 * Drops the leading '#' of each match, leaving only the tag for the search prefix.
 */
package com.quadedex.ufa.utils;

import android.text.util.Linkify;

import java.util.regex.Matcher;

final class TwitterHashtagFilter implements Linkify.TransformFilter {
    @Override
    public final String transformUrl(final Matcher match, final String url) {
        return url.substring(1);
    }
}
