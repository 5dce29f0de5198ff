/*
 * Receives the server's status for a document upload, or null if none could be parsed.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.models.ResponseStatus;

public interface UserUploadResponseInterface {
    public void apiStatusResponse(ResponseStatus responseStatus);
}
