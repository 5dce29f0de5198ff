package com.fenrevik.app.api.company;

import com.fenrevik.app.models.Company;
import com.fenrevik.app.models.CompanyLogo;

import java.util.List;

/**
 * company is null when the response was missing or not valid JSON.
 */
public interface CompanyResponseInterface {
    void companyResponse(Company company);
    void companyLogosResponse(List<CompanyLogo> companyLogos);
}
