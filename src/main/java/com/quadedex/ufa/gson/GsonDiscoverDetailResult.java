/*
 * Models the detail response for one discover entry: a result status and data holding the athlete
 * profile, one Instagram post and a profile image string. The post keeps its media as URL strings
 * and has separate low-resolution and standard-resolution video metric blocks, each with a width,
 * a height and a URL. Counters and the blocked flag are primitives, so a missing key reads as 0 or
 * false.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonDiscoverDetailResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("athlete")
        public GsonAthlete athlete;

        @SerializedName("igPost")
        public IgPost igPost;

        @SerializedName("profileImage")
        public String profileImage;
    }

    /**
     * The post refers to its athlete only through a GsonClass id. A full profile comes separately
     * in Data.athlete.
     */
    public static class IgPost implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("dateCreated")
        public String dateCreated;

        @SerializedName("lastUpdated")
        public String lastUpdated;

        @SerializedName("athlete")
        public GsonClass athlete;

        @SerializedName("instagramId")
        public String instagramId;

        @SerializedName("uniqueId")
        public String uniqueId;

        /**
         * Kept as a raw string. GsonContants holds IMAGE and VIDEO as the Instagram post type
         * values.
         */
        @SerializedName("type")
        public String type;

        @SerializedName("caption")
        public String caption;

        @SerializedName("createdTime")
        public String createdTime;

        @SerializedName("thumbnailUrl")
        public String thumbnailUrl;

        @SerializedName("lowResolutionUrl")
        public String lowResolutionUrl;

        @SerializedName("lowResolutionVideoMetrics")
        public LowResolutionVideoMetrics lowResolutionVideoMetrics;

        @SerializedName("standardResolutionUrl")
        public String standardResolutionUrl;

        @SerializedName("standardResolutionVideoMetrics")
        public StandardResolutionVideoMetrics standardResolutionVideoMetrics;

        @SerializedName("likeCount")
        public int likeCount;

        @SerializedName("commentCount")
        public int commentCount;

        @SerializedName("link")
        public String link;

        @SerializedName("blocked")
        public boolean blocked;

        @SerializedName("class")
        public String igPostClass;

        /**
         * The two metric classes have the same fields but are separate types, so code written for
         * one cannot take the other without copying the values across.
         */
        public static class LowResolutionVideoMetrics implements Serializable {
            @SerializedName("height")
            public int height;

            @SerializedName("class")
            public String mClass;

            @SerializedName("width")
            public int width;

            @SerializedName("url")
            public String url;
        }

        public static class StandardResolutionVideoMetrics implements Serializable {
            @SerializedName("height")
            public int height;

            @SerializedName("class")
            public String mClass;

            @SerializedName("width")
            public int width;

            @SerializedName("url")
            public String url;
        }
    }
}
