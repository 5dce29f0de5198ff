/*
 * Lets a content row holder also receive the Feed that owns the content.
 */
package com.fenrevik.app.adapters.details;

import com.fenrevik.app.models.Feed;

public interface WithParentFeed {

    void setupFields(Feed feed);

}
