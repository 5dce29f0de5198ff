/*
 * Callback that SearchTask calls with its combined list of search results.
 */
package com.fenrevik.app.api.search;

import com.fenrevik.app.models.SearchResult;

import java.util.List;

public interface SearchResponseInterface {
    void searchResponse(List<SearchResult> searchResult);
}
