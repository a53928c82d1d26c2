/*
 * One country entry, read as its id and its name.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonCountryItem implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
