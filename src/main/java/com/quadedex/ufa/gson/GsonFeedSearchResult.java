/*
 * Models search results. Here data is a JSON array rather than an object, and it is read into a
 * list of flat entries whose country and sport are plain strings, not GsonClass references.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonFeedSearchResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public List<Data> data;

    public static class Data implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("c")
        public int c;

        @SerializedName("name")
        public String name;

        @SerializedName("country")
        public String country;

        @SerializedName("sport")
        public String sport;

        @SerializedName("imageurl")
        public String imageurl;
    }
}
