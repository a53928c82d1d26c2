/*
 * Holds a parsed message-count response: a GsonResult status and a Data block with three int
 * counters, for unread inbox, trash and blocked messages. Gson leaves each counter at 0 when its
 * key is absent.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonMessageCountResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public GsonMessageCountResult.Data data;

    public static class Data implements Serializable {

        @SerializedName("inboxUnreadCount")
        public int inboxUnreadCount;

        @SerializedName("trashCount")
        public int trashCount;

        @SerializedName("blockedCount")
        public int blockedCount;

    }

}
