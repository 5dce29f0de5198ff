/*
 * Posts a quiz code to the code-use endpoint and reports the server's status flag and optional
 * message to the callback. The code is kept so it can be sent in the body and logged if the
 * request fails.
 */
package com.fenrevik.app.api.quiz;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class QuizUseCodeTask extends ApiTask {
    private final String code;
    private final Response callback;

    public QuizUseCodeTask(String code, Response callback) {
        super("https://api.app.example/quiz/api/1.0/code/use/", "POST");
        this.code = code;
        this.callback = callback;
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        return new BodyItem[] {
                new BodyItem("code", code)
        };
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // "status" is required, so a missing flag falls into the catch. The message comes from
            // JSONUtil's nullable getter, so it may be null even on success.
            callback.onCodeUse(json.getBoolean("status"), JSONUtil.getNullableString(json, "message"));
        } catch (Exception e) {
            Timber.w(e, "Cannot use code %s", code);
            // Any failure, including an absent body, reports false with a null message.
            callback.onCodeUse(false, null);
        }
    }

    public interface Response {
        void onCodeUse(boolean success, String message);
    }
}
