/*
 * Models the discover-list response: a result status plus data.discoverList, a list of
 * GsonDiscoverItem entries that stays null when the key is missing.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonDiscoverResult implements Serializable {
    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("discoverList")
        public List<GsonDiscoverItem> discoverList;
    }
}
