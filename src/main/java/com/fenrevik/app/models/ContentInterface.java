package com.fenrevik.app.models;

import java.util.List;

/**
 * Interface for items that hold content
 */
public interface ContentInterface {
    List<Content> getContents();
    /**
     * Ids of the related feeds, not the feeds themselves.
     */
    List<Long> getRelatedFeeds();
    String getName();
}
