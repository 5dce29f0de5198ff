// Stand-in for SwipyRefreshLayout (served only for the old support library): the edges a pull may start from.
package com.omadahealth.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    TOP, BOTTOM, BOTH
}
