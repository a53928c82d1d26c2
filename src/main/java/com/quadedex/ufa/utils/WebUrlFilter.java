/*
 * Returns the whole matched text unchanged, so each link target equals the visible address.
 */
package com.quadedex.ufa.utils;

import android.text.util.Linkify;

import java.util.regex.Matcher;

final class WebUrlFilter implements Linkify.TransformFilter {
    @Override
    public final String transformUrl(final Matcher match, final String url) {
        return match.group();
    }
}
