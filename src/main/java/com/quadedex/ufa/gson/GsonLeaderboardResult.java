/*
 * Models the leaderboard response: a result status plus data.leaderBoard, a list of
 * GsonLeaderboardItem rows kept in the order the JSON array gives them.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonLeaderboardResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {

        @SerializedName("leaderBoard")
        public List<GsonLeaderboardItem> leaderBoard;
    }
}
