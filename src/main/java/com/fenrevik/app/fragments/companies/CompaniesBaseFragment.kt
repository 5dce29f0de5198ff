/*
 * Open subclass of BaseFragment that only forwards a layout resource.
 */
package com.fenrevik.app.fragments.companies

import com.fenrevik.app.fragments.BaseFragment

open class CompaniesBaseFragment(
    layout: Int
) : BaseFragment(layout) {

}
