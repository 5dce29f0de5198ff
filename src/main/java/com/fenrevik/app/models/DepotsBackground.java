/*
 * Holds the image URL, title and description shown behind the depot list, filled either from a
 * JSON object or from explicit values.
 */
package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background image, title and description of the depots
 */
public class DepotsBackground {
    private final String imageUrl;
    private final String title;
    private final String description;

    /**
     * Each key is optional. A missing key leaves that field null instead of throwing, so callers
     * must be ready for null from all three getters.
     */
    public DepotsBackground(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("portfolio_image")) {
            imageUrl = jsonObject.getString("portfolio_image");
        } else {
            imageUrl = null;
        }

        if (jsonObject.has("title")) {
            title = jsonObject.getString("title");
        } else {
            title = null;
        }

        if (jsonObject.has("description")) {
            description = jsonObject.getString("description");
        } else {
            description = null;
        }
    }

    public DepotsBackground(String imageUrl, String title, String description) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
