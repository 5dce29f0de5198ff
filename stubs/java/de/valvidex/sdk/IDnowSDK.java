// Stand-in for the identification SDK (not served): a video ident can't run here. It logs through the SDK's own
// de.valvidex.sdk.util.IDnowExternalLog as the SDK would (init with Config's DSN, environment and token, reports),
// and start() opens the SDK's screen for result (request code 2); the host answers it (result 2 success, 1 error).
package de.valvidex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import de.valvidex.sdk.util.IDnowExternalLog;

import io.sentry.event.Breadcrumb;

public class IDnowSDK {
    private static final String ACTION_IDENT = "de.valvidex.sdk.IDENT";
    private static final String EXTRA_TRANSACTION_TOKEN = "transactionToken";
    private static final int REQUEST_ID_NOW_SDK = 2;
    private static final IDnowSDK instance = new IDnowSDK();

    public enum Server { LIVE }

    private Activity activity;

    public static IDnowSDK getInstance() {
        return instance;
    }

    public void initialize(Activity activity, String companyId) {
        this.activity = activity;
        IDnowExternalLog.init(activity, Config.SENTRY_DSN);
        IDnowExternalLog.setUser(null, companyId);
    }

    public static void setEnvironment(Server server) {
        IDnowExternalLog.remember("environment", server.name(), Breadcrumb.Level.INFO);
    }

    public static void setShowErrorSuccessScreen(boolean show, Context context) {
    }

    public static void setTransactionToken(String transactionToken, Context context) {
        IDnowExternalLog.setEvironmentAndToken(transactionToken);
    }

    public void start(String transactionToken) throws Exception {
        IDnowExternalLog.i("Identification started");
        activity.startActivityForResult(new Intent(ACTION_IDENT).putExtra(EXTRA_TRANSACTION_TOKEN, transactionToken), REQUEST_ID_NOW_SDK);
    }
}
