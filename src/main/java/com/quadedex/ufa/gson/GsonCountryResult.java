/*
 * Models the country-list response: a result status plus data.countryList of GsonCountryItem
 * entries, which stays null if the key is absent.
 */
package com.quadedex.ufa.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GsonCountryResult implements Serializable {

    @SerializedName("result")
    public GsonResult result;

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {

        @SerializedName("countryList")
        public List<GsonCountryItem> countryList;
    }
}
