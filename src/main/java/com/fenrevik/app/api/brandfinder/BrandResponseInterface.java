/*
 * Callbacks for brand lookups: a category list, a brand list or a single brand, which
 * BrandByIdTask passes as null on failure.
 */
package com.fenrevik.app.api.brandfinder;

import com.fenrevik.app.models.Brand;
import com.fenrevik.app.models.BrandCategory;

import java.util.List;

public interface BrandResponseInterface {
    void brandCategoryResponse(final List<BrandCategory> categories);

    void brandListResponse(final List<Brand> resultList);

    void brandByIdResponse(final Brand brand);
}
