/*
 * Parses responses where only the result status matters; Gson ignores any other keys, data
 * included.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonCommonResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;
}
