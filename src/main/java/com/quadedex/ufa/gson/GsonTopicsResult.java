/*
 * Holds a topics response whose Data keeps postList as a raw JsonElement, ready to pass to
 * GsonParserUtils.parseGsonFeedItems for typed feed items.
 */
package com.quadedex.ufa.gson;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonTopicsResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("postList")
        public JsonElement postList;
    }

}
