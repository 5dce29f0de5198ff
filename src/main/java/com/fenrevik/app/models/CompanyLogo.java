package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Company with its logo, as listed for an industry or fund and nested in brands and dividends.
 * "id", "name" and "logo" are required. "vote" is the user's vote on the company (0 up, 1 down)
 * and is null when absent.
 */
public class CompanyLogo {
    private Long mId;
    private String mName;
    public String mLogo;
    private Integer vote;

    public CompanyLogo(JSONObject jsonObject) throws JSONException {
        mId = jsonObject.getLong("id");
        mName = jsonObject.getString("name");
        mLogo = jsonObject.getString("logo");
        vote = jsonObject.has("vote") ? jsonObject.getInt("vote") : null;
    }

    public Long getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmLogo() {
        return mLogo;
    }

    public Integer getVote() {
        return vote;
    }
}
