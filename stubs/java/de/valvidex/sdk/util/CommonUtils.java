// Stand-in for a helper of the IDnow video identification SDK (not served): only what IDnowExternalLog calls.
package de.valvidex.sdk.util;

public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
