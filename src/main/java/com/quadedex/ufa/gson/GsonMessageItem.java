/*
 * Represents one entry of a message list, mapped by Gson from a JSON object. messagesInThread
 * holds the other messages of the same conversation as GsonMessageInThread objects.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonMessageItem implements Serializable {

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

    @SerializedName("messagesInThread")
    public List<GsonMessageInThread> messagesInThread;

    /**
     * These two flags have no annotation, so Gson fills them only from keys spelled exactly
     * showMoveTo or checked. Otherwise they start false.
     */
    public boolean showMoveTo;
    public boolean checked;

}
