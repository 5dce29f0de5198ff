// Stand-in for the identification SDK (not served): a video ident can't run here, so start() answers the
// activity given to initialize() with the SDK's error result (request code 2, result code 1) on the main thread.
package de.valvidex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class IDnowSDK {
    private static final int REQUEST_ID_NOW_SDK = 2;
    private static final int RESULT_CODE_FAILED = 1;
    private static final IDnowSDK instance = new IDnowSDK();

    public enum Server { LIVE }

    private Activity activity;

    public static IDnowSDK getInstance() {
        return instance;
    }

    public void initialize(Activity activity, String companyId) {
        this.activity = activity;
    }

    public static void setEnvironment(Server server) {
    }

    public static void setShowErrorSuccessScreen(boolean show, Context context) {
    }

    public static void setTransactionToken(String transactionToken, Context context) {
    }

    public void start(String transactionToken) throws Exception {
        final Activity target = activity;
        // onActivityResult is protected: reach it as the framework would deliver a result.
        final Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onActivityResult.setAccessible(true);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                onActivityResult.invoke(target, REQUEST_ID_NOW_SDK, RESULT_CODE_FAILED, null);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
