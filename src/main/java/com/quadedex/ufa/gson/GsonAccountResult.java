/*
 * Models the response that carries an account: a result block plus a data object holding the
 * account, its athlete, the athlete's events and games, and a profile image string. Gson fills the
 * nested static classes directly. Their fields keep the JSON shapes, with dates as strings and
 * linked records reduced to GsonClass ids. If a key is absent, the matching object, list or string
 * field stays null.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonAccountResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    /**
     * Because it is static, it needs no enclosing GsonAccountResult instance, so Gson can build it
     * on its own.
     */
    public static class Data implements Serializable {
        @SerializedName("account")
        public GsonAccount account;

        @SerializedName("athlete")
        public GsonAthlete athlete;

        @SerializedName("athleteEvents")
        public List<AthleteEvents> athleteEvents;

        @SerializedName("athleteGames")
        public List<AthleteGames> athleteGames;

        @SerializedName("profileImage")
        public String profileImage;
    }

    @SuppressWarnings("unused")
    public static class AthleteEvents implements Serializable {

        @SerializedName("id")
        public String id;
        @SerializedName("dateCreated")
        public String dateCreated;
        @SerializedName("name")
        public String name;
        @SerializedName("lastUpdated")
        public String lastUpdated;
        @SerializedName("discipline")
        public GsonClass discipline;
        @SerializedName("sport")
        public GsonClass sport;
        /**
         * The JSON key class cannot be a Java field name, so it is read into className instead.
         */
        @SerializedName("class")
        public String className;
    }

    @SuppressWarnings("unused")
    public static class AthleteGames implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("dateCreated")
        public String dateCreated;
        @SerializedName("lastUpdated")
        public String lastUpdated;
        @SerializedName("class")
        public String className;
        @SerializedName("gameName")
        public String gameName;
    }
}
