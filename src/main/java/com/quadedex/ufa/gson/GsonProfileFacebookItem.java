/*
 * Extends the base profile post with the fields of a Facebook post: text, media and link strings,
 * a date, like and comment counts, and whether the user likes it.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonProfileFacebookItem extends GsonProfileBaseItem implements Serializable {

    @SerializedName("postType")
    public String postType;

    @SerializedName("caption")
    public String caption;

    @SerializedName("link")
    public String link;

    @SerializedName("source")
    public String source;

    @SerializedName("picture")
    public String picture;

    @SerializedName("message")
    public String message;

    @SerializedName("description")
    public String description;

    @SerializedName("postUrl")
    public String postUrl;

    @SerializedName("date")
    public String date;

    @SerializedName("userLikes")
    public boolean userLikes;

    @SerializedName("likeCount")
    public int likeCount;

    @SerializedName("commentsCount")
    public int commentsCount;

    /**
     * can_like and can_comment start true. Because they have no annotation, they change only when
     * the JSON carries keys with these exact names.
     */
    public boolean can_like = true;
    public boolean can_comment = true;

}
