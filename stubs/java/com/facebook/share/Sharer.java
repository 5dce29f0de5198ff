// Stand-in for the Facebook SDK (not usable here): the result type of a share.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
