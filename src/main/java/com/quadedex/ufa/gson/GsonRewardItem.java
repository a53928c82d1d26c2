/*
 * Describes one reward with its id, type, image and video links, date, title, unlock tips and a
 * new flag.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonRewardItem implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("date")
    public String date;

    @SerializedName("isNew")
    public boolean isNew;

    @SerializedName("title")
    public String title;

    @SerializedName("videoUrl")
    public String videoUrl;

    @SerializedName("unlockTips")
    public String unlockTips;

    /**
     * Has no annotation, so Gson sets it only from a key named includeinMyRewards. It starts
     * false.
     */
    public boolean includeinMyRewards;

}
