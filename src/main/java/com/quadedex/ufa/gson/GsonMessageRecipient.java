/*
 * Names one addressee of a message by id, display name and profile image string, read from each
 * entry of a message's to array.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonMessageRecipient implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("profileImage")
    public String profileImage;

}
