/*
 * Models a user search response: a GsonResult status and Data that echoes the query, gives a total
 * and lists the matching User entries with image, id, country, sport and name.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonSearchResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public GsonSearchResult.Data data;

    public static class Data implements Serializable {

        /**
         * total is held as a String, so it must be parsed before any arithmetic or comparison.
         */
        @SerializedName("total")
        public String total;

        @SerializedName("query")
        public String query;

        @SerializedName("users")
        public List<GsonSearchResult.User> users;

    }

    public static class User implements Serializable {

        @SerializedName("imageurl")
        public String imageurl;

        @SerializedName("id")
        public String id;

        @SerializedName("country")
        public String country;

        @SerializedName("sport")
        public String sport;

        @SerializedName("name")
        public String name;

    }

}
