/*
 * Declares the single callback through which ContentVoteTask reports the vote outcome.
 */
package com.fenrevik.app.api.content;

import com.fenrevik.app.models.ResponseStatus;

public interface ContentVoteResponseInterface {
    void contentVoteResponse(ResponseStatus responseStatus);
}
