/*
 * One leaderboard row: a name, a country as a plain string, int points that read as 0 when absent,
 * a profile image, and Facebook and Twitter ids.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonLeaderboardItem implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("country")
    public String country;

    @SerializedName("points")
    public int points;

    @SerializedName("profileImage")
    public String profileImage;

    @SerializedName("facebookId")
    public String facebookId;

    @SerializedName("twitterId")
    public String twitterId;
}
