/*
 * Company model parsed from JSON that also assembles its content list. The constructor reads the
 * basic fields and collects each brand's image URL, the optional related feed ids and the optional
 * content set. It then prepends three synthetic Content entries built from the logo, title and
 * description. getContents, getRelatedFeeds and getName implement ContentInterface by returning
 * the same lists and name as the m-prefixed getters, so the setters change what both sets of
 * getters return.
 */
package com.fenrevik.app.models;

import com.fenrevik.app.dbcache.DbCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Company implements ContentInterface {
    private Long     mId;
    public String   mName;
    private String   mLogo;
    private List<String> mBrands;
    private List<Content> mContents;
    private List<Long> mRelatedFeeds;
    private String backgroundUrl;

    public Company(JSONObject jsonObject, DbCache dbCache) throws JSONException {
        mId          = jsonObject.getLong("id");
        mName        = jsonObject.getString("name");
        mLogo        = jsonObject.getString("url_logo");
        backgroundUrl=jsonObject.getString("url_teaser");
        mBrands      = new ArrayList<>();
        mContents    = new ArrayList<>();
        mRelatedFeeds = new ArrayList<>();

        // "brands" is required and read with strict getters, unlike "related_news" and
        // "content_set", which are skipped when absent.
        JSONArray jsonBrandArray = jsonObject.getJSONArray("brands");
        for(int i = 0; i < jsonBrandArray.length(); i++) {
            JSONObject brandObject = jsonBrandArray.getJSONObject(i);
            mBrands.add(brandObject.getString("brand_image"));
        }

        if (jsonObject.has("related_news")) {
            JSONArray jsonArray = jsonObject.getJSONArray("related_news");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry of "related_news" is a plain id rather than an object.
                Long relatedFeed = jsonArray.getLong(i);
                mRelatedFeeds.add(relatedFeed);
            }
        }

        if (jsonObject.has("content_set")) {
            JSONArray jsonArray = jsonObject.getJSONArray("content_set");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject contentObject = jsonArray.getJSONObject(i);
                mContents.add(new Content(contentObject, dbCache));
            }
        }

        // The synthetic entries get fixed ids and names and -1 as their last argument; "title" and
        // "description" must be present or JSONException is thrown.
        Content title = new Content(1000L, "ContentTitle", jsonObject.getString("title"), -1);
        Content desc = new Content(1001L, "ContentDescription", jsonObject.getString("description"), -1);
        Content image = new Content(1002L, "ContentImage", mLogo, -1);
        // Inserting at 0, 1 and 2 puts image, title and description ahead of the parsed content;
        // with two parsed items the list becomes image, title, description, item one, item two.
        mContents.add(0, image);
        mContents.add(1, title);
        mContents.add(2, desc);
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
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

    public List<String> getmBrands() {
        return mBrands;
    }

    public void setmBrands(List<String> mBrands) {
        this.mBrands = mBrands;
    }

    public List<Content> getmContents() {
        return mContents;
    }

    public void setmContents(List<Content> mContents) {
        this.mContents = mContents;
    }

    public List<Long> getmRelatedFeeds() {
        return mRelatedFeeds;
    }

    public void setmRelatedFeeds(List<Long> mRelatedFeeds) {
        this.mRelatedFeeds = mRelatedFeeds;
    }

    @Override
    public List<Content> getContents() {
        return mContents;
    }

    @Override
    public List<Long> getRelatedFeeds() {
        return mRelatedFeeds;
    }

    @Override
    public String getName() {
        return mName;
    }
}
