/*
 * Posts a new nickname and reports the requested name, a success flag and the server's message to
 * the delegate.
 */
package com.fenrevik.app.api.user;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.JSONUtil;

import org.json.JSONObject;

import timber.log.Timber;

public class UserNicknameTask extends ApiTask {
    public interface Response {
        void onNicknameChanged(final String nickName, boolean status,
                               final String message);
    }

    private final Response delegate;

    private final String newNickname;

    public UserNicknameTask(final String nickname, final Response delegate) {
        super("https://api.own360.app/userprofile/api/1.0/nickname/", "POST");
        this.newNickname = nickname;
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            final JSONObject o = new JSONObject(s);
            delegate.onNicknameChanged(
                    newNickname,
                    JSONUtil.getNullableBoolean(o, "status", false),
                    JSONUtil.getNullableString(o, "message")
            );
        } catch (Exception e) {
            Timber.w(e, "Cannot parse message");
            // Any parse failure still reports the requested nickname, with false and no message,
            // so the caller can tell which change failed.
            delegate.onNicknameChanged(newNickname, false, null);
        }
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        // The body holds only the new nickname.
        return new BodyItem[]{new BodyItem("nickname", newNickname)};
    }
}
