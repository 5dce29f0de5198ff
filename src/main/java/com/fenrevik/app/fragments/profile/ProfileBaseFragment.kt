/*
 * Common base for profile screens, passing the layout to BaseFragment.
 */
package com.fenrevik.app.fragments.profile

import androidx.annotation.LayoutRes
import com.fenrevik.app.fragments.BaseFragment

open class ProfileBaseFragment(@LayoutRes layoutResId: Int) : BaseFragment(layoutResId)
