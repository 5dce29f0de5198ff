/*
 * Brand category with an id and a name that can be built directly, from JSON, or restored from a
 * Parcel, which lets it travel in a Bundle or Intent. writeToParcel and the private Parcel
 * constructor must keep the same field order: id, then name.
 */
package com.fenrevik.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandCategory implements Parcelable {
    public Long mId;
    public String mName;

    public BrandCategory(Long id, String name) {
        mId = id;
        mName = name;
    }

    public BrandCategory(JSONObject jsonObject) throws JSONException {
        mId = jsonObject.getLong("id");
        mName = jsonObject.getString("name");
    }

    public Long getmId() {
        return mId;
    }

    public void setmId(Long mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed Long so a null id survives the round trip; readValue
        // with the Long class loader reads it back.
        dest.writeValue(this.mId);
        dest.writeString(this.mName);
    }

    private BrandCategory(Parcel in) {
        this.mId = (Long) in.readValue(Long.class.getClassLoader());
        this.mName = in.readString();
    }

    public static final Parcelable.Creator<BrandCategory> CREATOR = new Parcelable.Creator<BrandCategory>() {
        @Override
        public BrandCategory createFromParcel(Parcel source) {
            return new BrandCategory(source);
        }

        @Override
        public BrandCategory[] newArray(int size) {
            return new BrandCategory[size];
        }
    };
}
