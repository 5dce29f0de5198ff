/*
 * Represents one search hit, built from JSON with the type supplied by the caller: an id, a
 * display value, and whether it is a feed, company or brand. It is Parcelable and stores the type
 * as its enum ordinal. toString gives the label shown for the hit.
 */
package com.fenrevik.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult implements Parcelable {

    public Long mId;
    public String mValue;
    public SearchType mType;


    public SearchResult(JSONObject jsonObject, SearchType pType) throws JSONException {
        mId = jsonObject.getLong("id");
        mValue = jsonObject.getString("value");
        mType = pType;
    }

    public Long getmId() {
        return mId;
    }

    public void setmId(Long mId) {
        this.mId = mId;
    }

    public String getmValue() {
        return mValue;
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public SearchType getmType() {
        return mType;
    }

    public void setmType(SearchType mType) {
        this.mType = mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value, so a null id survives the round trip and is read back by
        // readValue.
        dest.writeValue(this.mId);
        dest.writeString(this.mValue);
        // The type is written as its ordinal, with -1 for null; reordering the SearchType
        // constants changes what already parcelled values decode to.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
    }

    private SearchResult(Parcel in) {
        this.mId = (Long) in.readValue(Long.class.getClassLoader());
        this.mValue = in.readString();
        int tmpMType = in.readInt();
        this.mType = tmpMType == -1 ? null : SearchType.values()[tmpMType];
    }

    @Override
    public String toString() {
        // Only brand hits get the " (Marke)" suffix: value "X" of type BRAND gives "X (Marke)".
        if (this.mType == SearchType.BRAND) {
            return this.mValue + " (Marke)";
        } else {
            return this.mValue;
        }
    }

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel source) {
            return new SearchResult(source);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    public enum SearchType {
        FEED, COMPANY, BRAND
    }
}
