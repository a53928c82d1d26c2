/*
 * Holds a profile response: a GsonResult status and Data with the athlete, the profile image,
 * which networks are linked, and the posts. postList stays an untyped JsonElement because posts of
 * different types share one array. GsonParserUtils.parseGsonProfileItems later splits it into
 * typed items.
 */
package com.quadedex.ufa.gson;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonProfileResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {

        @SerializedName("athlete")
        public GsonAthlete athlete;

        @SerializedName("profileImage")
        public String profileImage;

        /**
         * Each SocialNetworks flag is false unless the JSON sets it true.
         */
        @SerializedName("socialNetworks")
        public Data.SocialNetworks socialNetworks;

        @SerializedName("postList")
        public JsonElement postList;

        @SerializedName("withHubPost")
        public boolean withHubPost;

        /**
         * Kept as a String rather than a number, so callers must parse it before using it as a
         * count.
         */
        @SerializedName("socialNetworksActiveCount")
        public String socialNetworksActiveCount;

        public static class SocialNetworks implements Serializable {

            @SerializedName("facebook")
            public boolean facebook;

            @SerializedName("instagram")
            public boolean instagram;

            @SerializedName("twitter")
            public boolean twitter;

        }

    }

}
