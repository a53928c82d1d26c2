/*
 * A Twitter feed post: the shared base fields plus its text, a permalink and an optional retweet
 * block.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonFeedTwitterItem extends GsonFeedBaseItem implements Serializable {
    @SerializedName("text")
    public String text;

    @SerializedName("retweet")
    public Retweet retweet;

    @SerializedName("permalink")
    public String permalink;

    /**
     * Embedded retweet details, with their own text, author ids, image and date. The retweet field
     * stays null when its key is absent, so check it before use.
     */
    public static class Retweet implements Serializable {
        @SerializedName("text")
        public String text;

        @SerializedName("name")
        public String name;

        @SerializedName("twitterId")
        public String twitterId;

        @SerializedName("athleteId")
        public String athleteId;

        @SerializedName("profileImage")
        public String profileImage;

        @SerializedName("date")
        public String date;
    }
}
