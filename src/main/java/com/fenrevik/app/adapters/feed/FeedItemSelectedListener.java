/*
 * Declares two callbacks that each take an int list position, for selecting a feed item or a
 * top-news item.
 */
package com.fenrevik.app.adapters.feed;

public interface FeedItemSelectedListener {

    void feedSelected(int position);
    void topNewsSelected(int position);
}
