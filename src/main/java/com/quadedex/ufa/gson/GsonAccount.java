/*
 * Holds one account as Gson reads it from JSON: each public field is filled from the key named in
 * its annotation, with plain values kept as strings and dates left unparsed. The fields country
 * and latestReward, and the entries of the two lists, are GsonClass objects, which read only an id
 * and a class name. GsonAccountResult.Data holds an instance of it.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GsonAccount implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("dateCreated")
    public String dateCreated;
    @SerializedName("name")
    public String name;
    @SerializedName("lastUpdated")
    public String lastUpdated;
    @SerializedName("country")
    public GsonClass country;
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("accountPoints")
    public List<GsonClass> accountPoints;
    @SerializedName("accountRewards")
    public List<GsonClass> accountRewards;
    @SerializedName("accountStatus")
    public GsonType accountStatus;
    @SerializedName("latestReward")
    public GsonClass latestReward;
    @SerializedName("actionKey")
    public String actionKey;
    @SerializedName("actionExpires")
    public String actionExpires;
    @SerializedName("facebookId")
    public String facebookId;
    @SerializedName("facebookAccessToken")
    public String facebookAccessToken;
    @SerializedName("twitterId")
    public String twitterId;
    @SerializedName("twitterToken")
    public String twitterToken;
    @SerializedName("twitterTokenSecret")
    public String twitterTokenSecret;
    /**
     * Java does not allow a field named class, so the JSON key class is mapped onto account_class.
     */
    @SerializedName("class")
    public String account_class;
}
