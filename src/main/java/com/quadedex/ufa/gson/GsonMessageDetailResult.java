/*
 * Maps the response for a single message's detail. It holds a GsonResult status and a Data block
 * with the message's header fields, its recipients and a list of Thread entries. Gson fills each
 * field from the JSON key named in its annotation. The nested types are static, so Gson can build
 * them without an outer instance.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonMessageDetailResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public GsonMessageDetailResult.Data data;

    public static class Data implements Serializable {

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
         * Each Thread entry keeps only sender, date and content, not the full header of the
         * top-level message. Gson keeps the entries in the order of the JSON array.
         */
        @SerializedName("thread")
        public List<GsonMessageDetailResult.Thread> thread;

    }

    public static class Thread implements Serializable {

        @SerializedName("from")
        public String from;

        @SerializedName("date")
        public String date;

        @SerializedName("content")
        public String content;

    }

}
