/*
 * Adds the body of a hub post to the base profile fields: its date, its text content and a list of
 * photo strings.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonProfileHubItem extends GsonProfileBaseItem implements Serializable {

    @SerializedName("date")
    public String date;

    @SerializedName("content")
    public String content;

    @SerializedName("photos")
    public List<String> photos;

}
