/*
 * Maps a response listing topic words: a GsonResult status and Data with a list of topic strings,
 * which is null when the key is missing.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonTopicsWordResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public GsonTopicsWordResult.Data data;

    public static class Data implements Serializable {

        @SerializedName("topics")
        public List<String> topics;

    }

}
