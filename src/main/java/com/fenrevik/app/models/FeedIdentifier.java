package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed type from the "identifier" object. The alias picks the feed item layout and the color
 * ("#RRGGBB") tints the teaser title. A missing key throws JSONException.
 */
public class FeedIdentifier {
    public String mAlias;
    private String mColor;

    public FeedIdentifier(JSONObject jsonObject) throws JSONException {
        mAlias = jsonObject.getString("alias");
        mColor = jsonObject.getString("color");
    }

    public String getmAlias() {
        return mAlias;
    }

    public String getmColor() {
        return mColor;
    }
}
