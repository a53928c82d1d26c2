/*
 * Holds a response counting new rewards: a GsonResult status and Data with a single int count,
 * which stays 0 when the key is absent.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonNewRewardCountResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public GsonNewRewardCountResult.Data data;

    public static class Data implements Serializable {

        @SerializedName("count")
        public int count;

    }

}
