/*
 * Holds the fields common to every profile post: its id, the type string that GsonParserUtils
 * reads to pick a subclass, and localId.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonProfileBaseItem implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("localId")
    public String localId;

}
