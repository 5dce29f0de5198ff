/*
 * Model of a brand built from a JSON object, with public fields plus getter and setter pairs. The
 * nested "company" object is parsed into a CompanyLogo. mFlipped is not read from JSON and is
 * changed only through setmFlipped.
 */
package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Brand {
    private Long mId;
    public String mName;
    public String mLogo;
    public CompanyLogo mCompanyLogo;
    public String mCategory;
    private boolean mFlipped;

    /**
     * Every key is read with a strict getter, so a missing "id", "name", "brand_image", "sector"
     * or "company" throws JSONException and no Brand is created.
     */
    public Brand(JSONObject jsonObject) throws JSONException {
        mId = jsonObject.getLong("id");
        mName = jsonObject.getString("name");
        mLogo = jsonObject.getString("brand_image");
        mCategory = jsonObject.getString("sector");
        mCompanyLogo = new CompanyLogo(jsonObject.getJSONObject("company"));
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

    public String getmLogo() {
        return mLogo;
    }

    public void setmLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    public CompanyLogo getmCompanyLogo() {
        return mCompanyLogo;
    }

    public void setmCompanyLogo(CompanyLogo mCompanyLogo) {
        this.mCompanyLogo = mCompanyLogo;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public boolean ismFlipped() {
        return mFlipped;
    }

    public void setmFlipped(boolean mFlipped) {
        this.mFlipped = mFlipped;
    }
}
