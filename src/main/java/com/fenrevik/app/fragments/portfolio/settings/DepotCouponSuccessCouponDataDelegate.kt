/*
 * Read-only property delegate that fetches a fragment's CouponData sticky event from its event bus
 * on every property read, with no caching.
 */
package com.fenrevik.app.fragments.portfolio.settings

import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.CouponData
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

object DepotCouponSuccessCouponDataDelegate : ReadOnlyProperty<BaseFragment, CouponData> {

    override fun getValue(thisRef: BaseFragment, property: KProperty<*>): CouponData {
        return thisRef.eventBus.getStickyEvent(CouponData::class.java)
    }

}
