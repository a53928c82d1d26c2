/*
 * Carries a response's status: an int resultCode and a msg string.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GsonResult implements Serializable {

    @SerializedName("resultCode")
    public int resultCode;

    @SerializedName("msg")
    public String msg;

}
