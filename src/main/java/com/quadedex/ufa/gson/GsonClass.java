/*
 * Minimal reference to another record: its id and its class name, read from the JSON keys id and
 * class.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonClass implements Serializable {
    @SerializedName("id")
    public String classId;

    @SerializedName("class")
    public String className;
}
