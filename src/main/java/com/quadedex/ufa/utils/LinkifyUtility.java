/*
 * Turns handles, hashtags and web addresses inside a TextView into clickable links by running
 * Linkify with regular expressions. The Twitter and Instagram methods add their own patterns first
 * and then call linkifyWebUrl, while the Facebook and hub variants only add web addresses. Handle
 * and hashtag matches pass through transform filters that drop the leading symbol before the
 * prefix is prepended, and plain addresses keep their matched text.
 */
package com.quadedex.ufa.utils;

import android.annotation.TargetApi;
import android.text.util.Linkify;
import android.util.Patterns;
import android.widget.TextView;

import java.util.regex.Pattern;

public class LinkifyUtility {

    @TargetApi(8)
    public static void linkifyTwitter(TextView textView) {
        // Build regex for account name
        TwitterMentionFilter mentionFilter = new TwitterMentionFilter();
        String account = "http://www.twitter.com/";
        // The captured characters exclude '.', so "@some_user." links only "@some_user".
        Pattern pattern = Pattern.compile("@([A-Za-z0-9_-]+)");
        // A null match filter accepts every regex match.
        Linkify.addLinks(textView, pattern, account, null, mentionFilter);

        // Build regex for hashtag
        TwitterHashtagFilter hashtagFilter = new TwitterHashtagFilter();
        // The prefix ends in an encoded '#', restoring the symbol the filter removed, so "#tag"
        // searches for "#tag".
        String hashtag = "http://twitter.com/search?q=%23";
        pattern = Pattern.compile("#([A-Za-z0-9_-]+)");
        Linkify.addLinks(textView, pattern, hashtag, null, hashtagFilter);

        // Build regex for url
        linkifyWebUrl(textView);

    }

    public static void linkifyInstagram(TextView textView) {
        // Build regex for account name
        InstagramMentionFilter mentionFilter = new InstagramMentionFilter();
        String account = "http://instagram.com/";
        Pattern pattern = Pattern.compile("@([A-Za-z0-9_-]+)");
        Linkify.addLinks(textView, pattern, account, null, mentionFilter);

        // Build regex for url
        linkifyWebUrl(textView);
    }

    public static void linkifyFacebook(TextView textView) {
        linkifyWebUrl(textView);
    }

    public static void linkifyHub(TextView textView) {
        linkifyWebUrl(textView);
    }

    public static void linkifyWebUrl(TextView textView) {
        // Build regex for url
        WebUrlFilter urlFilter = new WebUrlFilter();
        Pattern pattern = Pattern.compile("(http|https|Http|Https|rtsp|Rtsp)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        Pattern webUrlPattern = Patterns.WEB_URL;
        // No prefix is needed because each match already holds its scheme.
        Linkify.addLinks(textView, pattern, null, null, urlFilter);
    }
}
