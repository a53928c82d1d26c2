/*
 * Models the blocked-athletes response: a result status and data.blockedAthletes, where each entry
 * pairs an athlete's id with a name.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonBlockResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    /**
     * Only id and name are read, and Gson skips any other keys in the entry.
     */
    public static class BlockedAthlete implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("id")
        public String id;
    }

    public static class Data implements Serializable {

        @SerializedName("blockedAthletes")
        public List<BlockedAthlete> blockedAthletes;
    }
}
