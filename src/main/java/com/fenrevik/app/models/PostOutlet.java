/*
 * Holds one outlet's place, address, federal state, coordinates and postal code, read from a JSON
 * object and changeable afterwards through setters.
 */
package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PostOutlet {

    private String mPlace;
    private String mAddress;
    private String mFederalState;
    private Double mLatitude;
    private Double mLongitude;
    private String mPostalCode;


    /**
     * Every key is required: a missing one makes the matching get call throw JSONException, so no
     * half-filled outlet is built.
     */
    public PostOutlet(JSONObject jsonObject) throws JSONException {
        this.mPlace = jsonObject.getString("place");
        this.mAddress = jsonObject.getString("address");
        this.mFederalState = jsonObject.getString("federal_state");
        // getDouble yields a primitive that is boxed into the Double field, so coordinates are
        // never null after this constructor, though the setters accept null.
        this.mLatitude = jsonObject.getDouble("latitude");
        this.mLongitude = jsonObject.getDouble("longitude");
        this.mPostalCode = jsonObject.getString("postal_code");
    }

    public String getmPlace() {
        return mPlace;
    }

    public void setmPlace(String mPlace) {
        this.mPlace = mPlace;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getmFederalState() {
        return mFederalState;
    }

    public void setmFederalState(String mFederalState) {
        this.mFederalState = mFederalState;
    }

    public Double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(Double mLatitude) {
        this.mLatitude = mLatitude;
    }

    public Double getmLongitude() {
        return mLongitude;
    }

    public void setmLongitude(Double mLongitude) {
        this.mLongitude = mLongitude;
    }

    public String getmPostalCode() {
        return mPostalCode;
    }

    public void setmPostalCode(String mPostalCode) {
        this.mPostalCode = mPostalCode;
    }
}
