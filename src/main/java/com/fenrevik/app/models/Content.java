/*
 * Models one content block of a feed or other content holder, built either from server JSON or
 * directly from values. The JSON constructor reads id, class name and position, then chooses the
 * data form by class name. Survey entries get a parsed Survey object, and every other type keeps
 * the raw data string. Feed also uses the value constructor to add synthetic blocks such as titles
 * and galleries.
 */
package com.fenrevik.app.models;

import com.fenrevik.app.dbcache.DbCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single technical content item
 */
public class Content {

    public Long mId;
    public String mType;

    // content
    public Object mData; // Can be String or class object

    // position
    public Integer mPosition;

    /**
     * Throws JSONException when id, content_class_name, position or data is missing or has the
     * wrong type.
     */
    public Content(JSONObject obj, DbCache cache) throws JSONException {
        mId = obj.getLong("id");
        mType = obj.getString("content_class_name");
        mPosition = obj.getInt("position");

        // The match ignores case, and for a survey the data key must hold an object rather than a
        // string.
        if (mType.equalsIgnoreCase("ContentSurvey")) {
            mData = new Survey(obj.getJSONObject("data"), cache);
        } else {
            mData = obj.getString("data");
        }
    }

    public Content(Long id, String type, Object data, Integer position) {
        mId = id;
        mType = type;
        mData = data;
        mPosition = position;
    }

    public Long getmId() {
        return mId;
    }

    public void setmId(Long mId) {
        this.mId = mId;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public Object getmData() {
        return mData;
    }

    public void setmData(Object mData) {
        this.mData = mData;
    }

    public Integer getmPosition() {
        return mPosition;
    }

    public void setmPosition(Integer mPosition) {
        this.mPosition = mPosition;
    }
}
