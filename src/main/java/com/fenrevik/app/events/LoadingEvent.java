/*
 * Immutable event holding one loading flag, with shared START and STOP instances for the two
 * states.
 */
package com.fenrevik.app.events;

public class LoadingEvent {
    public static final LoadingEvent START = new LoadingEvent(true);
    public static final LoadingEvent STOP = new LoadingEvent(false);

    private final boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
