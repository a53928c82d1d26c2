/*
 * Holds the fields every feed post shares, and the Facebook, Twitter and hub item classes extend
 * it. The type field is a plain string, and athlete is a short embedded summary with an id, a
 * name, social ids and a profile image.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonFeedBaseItem implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("localId")
    public String localId;

    @SerializedName("date")
    public String date;

    @SerializedName("type")
    public String type;

    @SerializedName("athlete")
    public Athlete athlete;

    public static class Athlete implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("twitterId")
        public String twitterId;

        @SerializedName("instagramId")
        public String instagramId;

        @SerializedName("profileImage")
        public String profileImage;
    }
}
