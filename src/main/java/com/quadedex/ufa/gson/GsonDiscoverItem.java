package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tile of the discover grid; postId is the id asked for in discoverDetail.
 */
public class GsonDiscoverItem implements Serializable {

    @SerializedName("postId")
    public String postId;

    @SerializedName("imageUrl")
    public String imageUrl;
}
