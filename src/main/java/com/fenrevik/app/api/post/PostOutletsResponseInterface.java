/*
 * Callback contract that delivers a parsed list of post outlets.
 */
package com.fenrevik.app.api.post;

import com.fenrevik.app.models.PostOutlet;

import java.util.List;

public interface PostOutletsResponseInterface {
    public void postOutletsResponse(List<PostOutlet> postOutletList);
}
