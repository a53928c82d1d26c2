/*
 * Describes one message inside a conversation, with the same JSON-mapped fields as a message-list
 * item plus three view-state fields.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonMessageInThread implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("from")
    public String from;

    @SerializedName("fromId")
    public String fromId;

    @SerializedName("fromProfileImage")
    public String fromProfileImage;

    @SerializedName("date")
    public String date;

    @SerializedName("subject")
    public String subject;

    @SerializedName("content")
    public String content;

    @SerializedName("actionType")
    public String actionType;

    @SerializedName("isRead")
    public boolean isRead;

    @SerializedName("to")
    public List<GsonMessageRecipient> to;

    /**
     * showMoveTo, checked and threadCount have no annotation, so Gson matches them only by field
     * name. Without such keys they keep their defaults.
     */
    public boolean showMoveTo;
    public boolean checked;
    /**
     * Starts at 1 because Gson builds the object through its no-arg constructor, so the
     * initializer runs and an absent key leaves the value at one.
     */
    public int threadCount = 1;

}
