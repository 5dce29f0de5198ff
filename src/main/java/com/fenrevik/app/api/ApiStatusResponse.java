/*
 * Callback that receives the ResponseStatus produced by an API call.
 */
package com.fenrevik.app.api;

import com.fenrevik.app.models.ResponseStatus;

public interface ApiStatusResponse {

    void apiStatusResponse(ResponseStatus responseStatus);
}
