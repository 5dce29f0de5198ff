/*
 * Names the four kinds of funds composition section.
 */
package com.fenrevik.app.models

enum class FundsCompositionSectionType {
    INDUSTRIES,
    COUNTRIES,
    CURRENCIES,
    DIVIDENDS
}
