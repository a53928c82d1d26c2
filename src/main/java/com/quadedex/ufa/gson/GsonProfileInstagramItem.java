package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An Instagram post on a profile. Gson also fills the inherited id, type and localId.
 */
public class GsonProfileInstagramItem extends GsonProfileBaseItem implements Serializable {

    @SerializedName("date")
    public String date;

    @SerializedName("caption")
    public String caption;

    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("commentsCount")
    public int commentsCount;

    /**
     * IMAGE or VIDEO.
     */
    @SerializedName("mediaType")
    public String mediaType;

    /**
     * The image; for a VIDEO, its still.
     */
    @SerializedName("url")
    public String url;

    @SerializedName("link")
    public String link;

    /**
     * Null when the key is absent, as on an IMAGE post.
     */
    @SerializedName("video")
    public Video video;

    public static class Video implements Serializable {
        @SerializedName("url")
        public String url;
    }
}
