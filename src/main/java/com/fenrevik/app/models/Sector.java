/*
 * Builds a sector page from JSON: its own fields, related feed ids, and a content list with three
 * synthetic entries in front. Content objects in content_set are parsed with the given DbCache. It
 * implements ContentInterface, whose getters return the same lists as the m-prefixed getters, so
 * callers share one mutable list.
 */
package com.fenrevik.app.models;

import com.fenrevik.app.dbcache.DbCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sector implements ContentInterface {

    private Long mId;
    public String mName;
    private String mLogo;
    private String mTitle;
    private String backgroundUrl;
    private String mDescription;
    private Integer mState;
    private List<String> mBrands;
    private List<Content> mContents;
    private List<Long> mRelatedFeeds;

    /**
     * The required keys (id, name, title, logo, background, description, state) throw
     * JSONException when missing; related_news and content_set are optional and otherwise leave
     * empty lists.
     */
    public Sector(JSONObject jsonObject, DbCache dbCache) throws JSONException {
        this.mId = jsonObject.getLong("id");
        this.mName = jsonObject.getString("name");
        this.mTitle = jsonObject.getString("title");
        this.mLogo = jsonObject.getString("logo");
        this.backgroundUrl = jsonObject.getString("background");
        this.mDescription = jsonObject.getString("description");
        this.mState = jsonObject.getInt("state");
        // Brands start empty and are not filled from the JSON here; only setmBrands changes them.
        this.mBrands = new ArrayList<>();
        this.mContents = new ArrayList<>();
        this.mRelatedFeeds = new ArrayList<>();

        if (jsonObject.has("related_news")) {
            JSONArray jsonArray = jsonObject.getJSONArray("related_news");
            for (int j = 0; j < jsonArray.length(); j++) {
                Long feedId = jsonArray.getLong(j);
                this.mRelatedFeeds.add(feedId);
            }
        }

        if (jsonObject.has("content_set")) {
            JSONArray jsonArray = jsonObject.getJSONArray("content_set");
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonContent = jsonArray.getJSONObject(j);
                Content content = new Content(jsonContent, dbCache);
                this.mContents.add(content);
            }
        }

        // The synthetic entries use fixed ids 1000 to 1002 and read title and description from the
        // JSON again. They match mTitle and mDescription when built, but not after a setter call.
        Content titleContent = new Content((long) 1000, "ContentTitle", jsonObject.getString("title"), -1);
        Content descriptionContent = new Content((long) 1001, "ContentDescription", jsonObject.getString("description"), -1);
        Content logoContent = new Content((long) 1002, "ContentImage", this.mLogo, -1);

        // Inserting at 0, 1 and 2 after the loop puts logo, title and description ahead of the
        // parsed items: two content_set items give a five-entry list of logo, title, description,
        // item 0, item 1.
        mContents.add(0, logoContent);
        mContents.add(1, titleContent);
        mContents.add(2, descriptionContent);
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

    /**
     * Replacing the list drops the three leading entries unless the new list carries them itself.
     */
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

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public Integer getmState() {
        return mState;
    }

    public void setmState(Integer mState) {
        this.mState = mState;
    }
}
