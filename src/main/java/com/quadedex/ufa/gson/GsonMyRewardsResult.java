/*
 * Models a rewards response. It holds a GsonResult status plus Data, which carries a RewardsInfo
 * summary of rank, badge and points and two GsonRewardItem lists, one featured and one for the
 * user's own rewards.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonMyRewardsResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public GsonMyRewardsResult.Data data;

    public static class Data implements Serializable {

        @SerializedName("rewardsInfo")
        public GsonMyRewardsResult.RewardsInfo rewardsInfo;

        @SerializedName("featuredRewards")
        public List<GsonRewardItem> featuredRewards;

        /**
         * Both lists use GsonRewardItem, so one item type serves both. A missing key leaves a list
         * null rather than empty.
         */
        @SerializedName("myRewards")
        public List<GsonRewardItem> myRewards;

    }

    public static class RewardsInfo implements Serializable {

        @SerializedName("rank")
        public int rank;

        @SerializedName("badge")
        public int badge;

        @SerializedName("points")
        public int points;

    }

}
