/*
 * Callback contract through which a feed like request reports its parsed status.
 */
package com.fenrevik.app.api.feed;

import com.fenrevik.app.models.ResponseStatus;

public interface FeedLikeResponseInterface {
    public void feedLikeResponse(ResponseStatus responseStatus);
}
