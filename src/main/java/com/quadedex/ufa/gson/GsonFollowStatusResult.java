/*
 * Models the follow-status response. The int data.followStatus reads as 0 if its key is missing.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonFollowStatusResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {

        @SerializedName("followStatus")
        public int followStatus;
    }
}
