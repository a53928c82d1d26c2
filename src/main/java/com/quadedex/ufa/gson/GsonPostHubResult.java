/*
 * Maps the reply to a hub post: a GsonResult status and Data with a list of photo strings, which
 * is null if the reply has no photos key.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonPostHubResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("photos")
        public List<String> photos;
    }

}
