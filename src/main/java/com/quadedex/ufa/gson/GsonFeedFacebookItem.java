/*
 * A Facebook feed post, adding link, media, text and engagement fields to the shared base fields.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonFeedFacebookItem extends GsonFeedBaseItem implements Serializable {
    @SerializedName("postUrl")
    public String postUrl;

    @SerializedName("postType")
    public String postType;

    @SerializedName("message")
    public String message;

    @SerializedName("picture")
    public String picture;

    @SerializedName("source")
    public String source;

    @SerializedName("description")
    public String description;

    @SerializedName("caption")
    public String caption;

    @SerializedName("link")
    public String link;

    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("commentsCount")
    public int commentsCount;

    @SerializedName("userLikes")
    public boolean userLikes;


    /**
     * These flags have no annotation, so Gson reads them from the keys can_like and can_comment
     * when those keys are present.
     */
    public boolean can_like;
    public boolean can_comment;

    /**
     * Gson calls this no-argument constructor when it builds the object, so both flags start true
     * and stay true unless the JSON sets them.
     */
    public GsonFeedFacebookItem() {
        super();
        can_like = true;
        can_comment = true;
    }
}
