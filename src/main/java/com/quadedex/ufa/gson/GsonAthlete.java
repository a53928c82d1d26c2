/*
 * Holds an athlete profile as read from JSON. Sport, discipline and country come as GsonClass ids
 * and also as ready-made name strings such as sportName, and events and games come as GsonClass
 * ids. Counters arrive in two shapes: ordinal, eventsCount and gameCount are strings, while the
 * follower and like counts are ints. The last two lists have no annotation, so Gson matches them
 * by field name.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GsonAthlete implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("sport")
    public GsonClass sport;
    @SerializedName("discipline")
    public GsonClass discipline;
    @SerializedName("firstName")
    public String firstName;
    @SerializedName("lastName")
    public String lastName;
    @SerializedName("email")
    public String email;
    /**
     * Primitive booleans are false when their key is missing from the JSON.
     */
    @SerializedName("emailVerified")
    public boolean emailVerified;
    @SerializedName("country")
    public GsonClass country;
    @SerializedName("dateCreated")
    public String dateCreated;
    @SerializedName("lastUpdated")
    public String lastUpdated;
    @SerializedName("description")
    public String description;
    @SerializedName("events")
    public List<GsonClass> events;
    @SerializedName("photoHided")
    public boolean photoHided;
    @SerializedName("featured")
    public boolean featured;
    /**
     * Gson matches the key character for character, so the annotation string must stay equal to
     * the JSON key even if the Java field is renamed.
     */
    @SerializedName("particiatedGames")
    public List<GsonClass> particiatedGames;
    @SerializedName("facebookId")
    public String facebookId;
    @SerializedName("personalFacebookId")
    public String personalFacebookId;
    @SerializedName("facebookPageUrl")
    public String facebookPageUrl;
    @SerializedName("twitterId")
    public String twitterId;
    @SerializedName("twitterProfilePhotoUrl")
    public String twitterProfilePhotoUrl;
    @SerializedName("twitterUrl")
    public String twitterUrl;
    @SerializedName("twitterScreeName")
    public String twitterScreeName;
    @SerializedName("instagramId")
    public String instagramId;
    @SerializedName("instagramProfilePhotoUrl")
    public String instagramProfilePhotoUrl;
    @SerializedName("instagramUsername")
    public String instagramUsername;
    @SerializedName("class")
    public String athlete_class;
    @SerializedName("sportName")
    public String sportName;
    @SerializedName("disciplineName")
    public String disciplineName;
    @SerializedName("countryName")
    public String countryName;
    @SerializedName("ordinal")
    public String ordinal;
    @SerializedName("eventsCount")
    public String eventsCount;
    @SerializedName("gameCount")
    public String gameCount;
    /**
     * Int counts read as 0 when the key is absent, so a missing count and a real zero look the
     * same.
     */
    @SerializedName("followerNumbers")
    public int followerNumbers;
    @SerializedName("instagramFollowerNumbers")
    public int instagramFollowerNumbers;
    @SerializedName("likeNumbers")
    public int likeNumbers;
    @SerializedName("messageNotification")
    public boolean messageNotification;
    @SerializedName("athleteBlockedUpdates")
    public String athleteBlockedUpdates;

    /**
     * With no annotation, Gson uses the field name as the key. These lists reuse the nested types
     * of GsonAccountResult, so both classes share one event and game shape.
     */
    public List<GsonAccountResult.AthleteEvents> athleteEvents;
    public List<GsonAccountResult.AthleteGames> athleteGames;
}
