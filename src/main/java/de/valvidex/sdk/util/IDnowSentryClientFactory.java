/*
 * Builds Android Sentry clients whose context manager keeps one context for all callers, with a
 * breadcrumb limit of 1000. IDnowExternalLog.init passes this factory to Sentry.init.
 */
package de.valvidex.sdk.util;

import android.content.Context;

import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.context.ContextManager;
import io.sentry.dsn.Dsn;

public class IDnowSentryClientFactory extends AndroidSentryClientFactory {

    private class IDnowContextManager implements ContextManager {
        private io.sentry.context.Context m_context;

        @Override
        public io.sentry.context.Context getContext() {
            // Created lazily, so after clear() the next call builds a fresh context with no
            // breadcrumbs.
            if (m_context == null) {
                m_context = new io.sentry.context.Context(MAX_NUMBER_OF_BREADCRUMBS);
            }
            return m_context;
        }

        @Override
        public void clear() {
            m_context = null;
        }
    }

    /**
     * Capacity given to each new context; once it is reached, the context keeps only the latest
     * breadcrumbs.
     */
    private final int MAX_NUMBER_OF_BREADCRUMBS = 1000;

    public IDnowSentryClientFactory(Context context) {
        super(context);
    }

    @Override
    protected ContextManager getContextManager(Dsn dsn) {
        return new IDnowContextManager();
    }
}
