/*
 * Process-wide Feather injector: init must run before inject, and a later init replaces it.
 */
package com.fenrevik.app.utils;

import org.codejargon.feather.Feather;

public final class Di {

    private static Feather feather;

    public static void init(Object... modules) {
        feather = Feather.with(modules);
    }

    public static void inject(Object object) {
        feather.injectFields(object);
    }

}
