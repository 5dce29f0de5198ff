/*
 * Runs a web-based step. On view creation it requests a URL, which onUrl stores and loads into a
 * JavaScript-enabled WebView. The WebView client watches navigation for success and error marker
 * URLs. A success marker fetches the user status, whose callback saves it, posts it as sticky and
 * moves on. An error marker shows a dialog whose OK button reloads the stored URL.
 */
package com.fenrevik.app.fragments.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.fenrevik.app.R;
import com.fenrevik.app.Settings;
import com.fenrevik.app.api.registration.Registration23Task;
import com.fenrevik.app.api.user.UserStatusResponseInterface;
import com.fenrevik.app.api.user.UserStatusTask;
import com.fenrevik.app.fragments.feed.HomeFragment;
import com.fenrevik.app.fragments.identification.IdentificationQDSFragment;
import com.fenrevik.app.models.UserStatus;

import javax.inject.Inject;

import timber.log.Timber;

public class Registration23Fragment extends RegistrationFragment implements Registration23Task.Response, UserStatusResponseInterface {

    @Inject  Settings settings;

    /**
     * Holds the last URL delivered by onUrl, which the error dialog reloads; it is null until that
     * callback has run.
     */
    private String url;

    public Registration23Fragment() {
        super(R.layout.fragment_registration_23);
    }

    @Override
    public int getRegistrationProgress() {
        return 23;
    }

    @Override
    void submit() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = view.findViewById(R.id.web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Because the match uses contains, the marker can appear anywhere in the URL.
                // Returning true keeps the WebView from trying to load the custom scheme itself.
                if (url.contains("own360://success/")) {
                    startLoading();
                    new UserStatusTask(Registration23Fragment.this).execute();
                    return true;
                } else if (url.contains("own360://error/")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.ErrorDialog_Title)
                            .setMessage(R.string.ErrorDialog_Text);

                    builder.setPositiveButton(R.string.Button_Ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((WebView)ui.id(R.id.web).getView()).loadUrl(Registration23Fragment.this.url);
                        }
                    });
                    builder.show();
                    return true;
                } else {
                    // Any other URL falls back to the default behaviour, which lets the WebView
                    // load it.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        startLoading();
        // The result comes back through onUrl, which stops the loading indicator.
        new Registration23Task(this).execute();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onUrl(String url) {
        stopLoading();
        Timber.d("Got url %s", url);
        this.url = url;

        ((WebView)ui.id(R.id.web).getView()).loadUrl(url);
    }

    @Override
    public void userStatusResponse(UserStatus status) {
        stopLoading();
        // Even with no status, the user still leaves the flow for home after an error event is
        // posted.
        if (status == null) {
            eventBus.post(new RuntimeException(getString(R.string.registration_error_text)));

            eventBus.post(new HomeFragment());
        } else {
            settings.saveUserStatus(status);
            // Sticky posting keeps the status available to subscribers that register later.
            // IdentificationQDSFragment is posted after HomeFragment.
            eventBus.postSticky(status);
            eventBus.post(new HomeFragment());
            eventBus.post(new IdentificationQDSFragment());
        }
    }
}
