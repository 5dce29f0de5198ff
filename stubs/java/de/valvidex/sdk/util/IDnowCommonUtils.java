// Stand-in for a helper of the IDnow video identification SDK (not served): only what IDnowExternalLog calls.
package de.valvidex.sdk.util;

import android.net.Uri;

public final class IDnowCommonUtils {

    private IDnowCommonUtils() {
    }

    /** The environment a server URL names: the first label of its host ("" when there is none). */
    public static String getPrefix(String url) {
        final String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host.split("\\.")[0];
    }
}
