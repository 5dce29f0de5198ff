package com.fenrevik.app.fragments.portfolio.settings

import com.fenrevik.app.fragments.BaseFragment
import com.fenrevik.app.models.Depot
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// Reads the selected depot from the sticky events of the fragment's event bus.
internal object DepotChangeNameDepotDelegate : ReadOnlyProperty<BaseFragment, Depot> {
    /**
     * Evaluated on every access, so each read reflects the most recently posted sticky Depot.
     */
    override fun getValue(thisRef: BaseFragment, property: KProperty<*>) = thisRef.eventBus.getStickyEvent(Depot::class.java)
}
