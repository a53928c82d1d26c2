/*
 * Pairs an enumType string with a display name, both read by Gson from the JSON keys of the same
 * names.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonType implements Serializable {

    @SerializedName("enumType")
    public String enumType;

    @SerializedName("name")
    public String name;

}
