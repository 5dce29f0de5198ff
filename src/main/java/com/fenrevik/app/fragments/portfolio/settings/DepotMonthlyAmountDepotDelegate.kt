/*
 * Lets DepotMonthlyAmountFragment read its depot as a property, looking up the Depot sticky event
 * on the fragment's event bus on each access.
 */
package com.fenrevik.app.fragments.portfolio.settings

import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.Depot
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

object DepotMonthlyAmountDepotDelegate : ReadOnlyProperty<BaseFragment, Depot> {

    override fun getValue(thisRef: BaseFragment, property: KProperty<*>): Depot {
        return thisRef.eventBus.getStickyEvent(Depot::class.java)
    }

}
