/*
 * Carries the state of one message under its id: the inbox, sent, block and delete flags, its read
 * flag and an int position. Every field is mapped by Gson from the key in its annotation.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonMessageState implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("inbox")
    public boolean inbox;

    @SerializedName("sent")
    public boolean sent;

    @SerializedName("position")
    public int position;

    @SerializedName("block")
    public boolean block;

    @SerializedName("delete")
    public boolean delete;

    @SerializedName("isRead")
    public boolean isRead;

}
