/*
 * Holds a postal address (street, number, postal code, place and country). It is either created
 * empty and filled through setters, or read from JSON with blank strings for absent text fields.
 * The "country" key feeds two fields: a numeric code and a text value.
 */
package com.fenrevik.app.models;

import com.fenrevik.app.api.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddress {
    private String mStreet;
    private String mNumber;
    private String mPostalCode;
    private String mPlace;
    private String country;

    /**
     * Stays 1 unless the JSON "country" value reads as an int.
     */
    private int countryCode = 1;

    public UserAddress() {
    }

    public UserAddress(JSONObject jsonObject) throws JSONException {

        this.mStreet = JSONUtil.getNullableString(jsonObject, "street", "");
        this.mPostalCode = JSONUtil.getNullableString(jsonObject, "postal_code", "");
        this.mPlace = JSONUtil.getNullableString(jsonObject, "place", "");
        this.mNumber = JSONUtil.getNullableString(jsonObject, "number", "");

        // A missing or non-numeric country makes getInt throw; the exception is dropped and
        // countryCode keeps its default.
        try {
            this.countryCode = jsonObject.getInt("country");
        } catch (Exception ex) {
        }

        // Any exception here is dropped as well, which leaves country null.
        try {
            this.country = JSONUtil.getNullableString(jsonObject, "country", "");
        } catch (Exception ex) {
        }
    }

    public String getmStreet() {
        return mStreet;
    }

    public void setmStreet(String mStreet) {
        this.mStreet = mStreet;
    }

    public String getmNumber() {
        return mNumber;
    }

    public void setmNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    public String getmPostalCode() {
        return mPostalCode;
    }

    public void setmPostalCode(String mPostalCode) {
        this.mPostalCode = mPostalCode;
    }

    public String getmPlace() {
        return mPlace;
    }

    public void setmPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }
}
