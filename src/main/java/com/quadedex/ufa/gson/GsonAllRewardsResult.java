/*
 * Models a rewards-list response: a result status plus data.rewards, a list of GsonRewardItem
 * entries that stays null when the key is missing.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonAllRewardsResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("rewards")
        public List<GsonRewardItem> rewards;
    }
}
