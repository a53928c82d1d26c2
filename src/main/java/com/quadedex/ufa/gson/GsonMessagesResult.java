/*
 * Wraps a message-list response: a GsonResult status and a Data block naming the messageType along
 * with its list of GsonMessageItem entries.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonMessagesResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public GsonMessagesResult.Data data;

    public static class Data implements Serializable {

        @SerializedName("messageType")
        public String messageType;

        /**
         * The annotation must match the key exactly as the response spells it. Gson leaves the
         * list null when that key is missing.
         */
        @SerializedName("messaageList")
        public List<GsonMessageItem> messaageList;

    }

}
