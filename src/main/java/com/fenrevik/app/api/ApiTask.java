/*
 * Base for background HTTP calls whose endpoint and method are fixed at construction; subclasses
 * handle the returned body in onPostExecute. doInBackground rewrites the URL through backendUrl
 * and lets prepareConnection set the method and headers. For POST only, it writes a form-encoded
 * body built from prepareRequestParams, then reads the whole response as UTF-8 text. Any exception
 * is logged and becomes a null result, so every onPostExecute must expect null. The settings field
 * is filled by Di.inject in the constructor and supplies the token for authenticated requests.
 */
package com.fenrevik.app.api;

import android.os.AsyncTask;

import com.fenrevik.app.Settings;
import com.fenrevik.app.utils.Di;

import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import javax.inject.Inject;

import timber.log.Timber;

public abstract class ApiTask extends AsyncTask<String, Void, String> {

    /**
     * One key/value pair of a form body; prepareRequestBody URL-encodes only the value and writes
     * the key as given.
     */
    public static final class BodyItem {

        final String key, value;

        public BodyItem(final String key, final String value) {
            this.key = key;
            this.value = value;
        }
    }

    protected final String requestMethod;

    @Inject
    protected Settings settings;
    private final String apiEndpoint;
    private final boolean isAuthenticated;

    /**
     * Tasks built with this constructor are authenticated, so prepareConnection needs a stored
     * token.
     */
    protected ApiTask(final String apiEndpoint, final String requestMethod) {
        this(apiEndpoint, requestMethod, true);
    }

    protected ApiTask(final String apiEndpoint, final String requestMethod, final boolean isAuthenticated) {
        Di.inject(this);
        this.apiEndpoint = apiEndpoint;
        this.requestMethod = requestMethod;
        this.isAuthenticated = isAuthenticated;
    }

    /**
     * The one backend setting: when the system property "backend.url" (scheme://host[:port]) is
     * set, it replaces scheme and host of a backend URL; unset, the URL stays as written.
     */
    public static String backendUrl(final String url) {
        final String backend = System.getProperty("backend.url");
        if (backend == null) return url;
        final int path = url.indexOf('/', url.indexOf("://") + 3);
        return backend + (path < 0 ? "" : url.substring(path));
    }

    @Override
    protected String doInBackground(final String... params) {
        HttpURLConnection connection;
        DataOutputStream dos;
        try {
            final URL url = new URL(backendUrl(this.apiEndpoint));
            connection = (HttpURLConnection) url.openConnection();
            this.prepareConnection(connection);

            // Strings are compared with equals; only POST sends a body, while GET and any other
            // method leave output disabled.
            if (this.requestMethod.equals(RequestMethod.POST)) {
                final byte[] bytes = this.prepareRequestBody();
                // An empty body, when prepareRequestParams returned null or no items, skips output
                // so the POST goes out without a body.
                if (bytes.length == 0) {
                    connection.setDoOutput(false);
                } else {
                    connection.setDoOutput(true);
                    dos = null;
                    try {
                        dos = new DataOutputStream(connection.getOutputStream());
                        dos.write(bytes);
                    } finally {
                        // A close failure is swallowed, but a failure to open or write the stream
                        // still reaches the outer catch and yields null.
                        if (dos != null) {
                            try {
                                dos.close();
                            } catch (final Exception e) {
                                // Ignore this
                            }
                        }
                    }
                }
            } else {
                connection.setDoOutput(false);
            }

            final StringBuilder response;
            InputStreamReader reader = null;
            try {
                // HttpURLConnection throws from getInputStream for 4xx/5xx statuses, which lands
                // in the outer catch, so error bodies are never returned.
                reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                final char[] buff = new char[1024 * 16];
                int read = 0;
                response = new StringBuilder();

                // The first append uses read = 0 and adds nothing; reading stops when read returns
                // -1 at the end of the stream.
                do {
                    response.append(buff, 0, read);
                    read = reader.read(buff);
                } while (read > -1);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final Exception e) {
                        // ignore
                    }
                }
            }
            final String responseString = response.toString();
            return responseString;
        } catch (final Exception e) {
            Timber.w(e);
            return null;
        }
    }

    /**
     * Subclasses overriding this to add headers should call super to keep the method, Accept and
     * Authorization headers.
     */
    protected void prepareConnection(final HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod(this.requestMethod);
        connection.setRequestProperty("Accept", "application/json");

        if (this.isAuthenticated) {
            final String token = this.settings.getToken();
            if (token == null) {
                throw new IllegalStateException("User needs to be authenticated for this task");
            }
            connection.setRequestProperty("Authorization", "Token " + token);
        }
    }

    /**
     * Joins key=value pairs with '&'; for example cid=42 and comment "a b" give
     * cid=42&comment=a+b, because URLEncoder turns spaces into '+'.
     */
    protected byte[] prepareRequestBody() {
        try {
            final BodyItem[] params = this.prepareRequestParams();
            if(params == null || params.length == 0) return new byte[0];

            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < params.length; i++) {
                final BodyItem item = params[i];
                if (i != 0) builder.append('&');
                builder.append(item.key);
                builder.append('=');
                builder.append(URLEncoder.encode(item.value, "UTF-8"));
            }
            return builder.toString().getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this is rethrown unchecked
            // rather than handled.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returning null means no body; POST subclasses override this to supply their form fields.
     */
    protected BodyItem[] prepareRequestParams() {
        return null;
    }
}
