/*
 * A hub feed post: the shared base fields plus text content and a list of photo strings, which
 * stays null when absent.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonFeedHubItem extends GsonFeedBaseItem implements Serializable {

    @SerializedName("content")
    public String content;

    @SerializedName("photos")
    public List<String> photos;
}
