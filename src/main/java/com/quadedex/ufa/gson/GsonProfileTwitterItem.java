/*
 * Adds a tweet's text, date and permalink to the base profile fields, plus an optional Retweet
 * describing the original tweet's author and content.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonProfileTwitterItem extends GsonProfileBaseItem implements Serializable {

    @SerializedName("text")
    public String text;

    @SerializedName("date")
    public String date;

    @SerializedName("permalink")
    public String permalink;


    /**
     * Left null when the JSON has no retweet object, so code reading it must check for null first.
     */
    @SerializedName("retweet")
    public Retweet retweet;

    public static class Retweet implements Serializable {

        @SerializedName("twitterId")
        public String twitterId;

        @SerializedName("athleteId")
        public String athleteId;

        @SerializedName("profileImage")
        public String profileImage;

        @SerializedName("name")
        public String name;

        @SerializedName("date")
        public String date;

        @SerializedName("text")
        public String text;

    }

}
