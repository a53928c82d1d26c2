/*
 * Models the feed response: a result status, the followed-athlete count and the post list.
 */
package com.quadedex.ufa.gson;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonFeedResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("follwedAthleteCount")
        public int follwedAthleteCount;

        /**
         * Kept as a raw JsonElement tree, so nothing in this class binds the posts to a feed item
         * class.
         */
        @SerializedName("postList")
        public JsonElement postList;
    }
}
