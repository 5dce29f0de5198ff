/*
 * Uploads one identity document photo by POST, sent as a Base64 string with a numeric document
 * type, and hands the parsed ResponseStatus, or null, to the delegate.
 */
package com.fenrevik.app.api.user;

import android.util.Base64;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.ResponseStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUploadTask extends ApiTask {
    /**
     * Each constant's position is sent as the type code, so reordering or inserting constants
     * changes what the server receives: PASSPORT is 0 and NONE is 8.
     */
    public enum UploadType {
        PASSPORT,
        ID_CARD_FRONT,
        ID_CARD_BACK,
        DRIVERS_LICENCE,
        DOCUMENT_SELFIE,
        SELFIE,
        BANK_CARD_FRONT,
        BANK_CARD_BACK,
        NONE
    }

    private final UserUploadResponseInterface mDelegate;
    private final UploadType mType;
    private final byte[] mPhoto;

    public UserUploadTask(byte[] photo, UploadType type, UserUploadResponseInterface delegate) {
        super("https://api.own360.app/userprofile/api/1.0/document/", "POST");
        mDelegate = delegate;
        mType = type;
        mPhoto = photo;
    }

    @Override
    protected void onPostExecute(String s) {
        // Stays null for a null or unparsable body.
        ResponseStatus mResponseStatus = null;

        try {
            if (s != null) {
                JSONObject mResponse = new JSONObject(s);
                mResponseStatus = new ResponseStatus(mResponse);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDelegate.apiStatusResponse(mResponseStatus);
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        List<BodyItem> params = new ArrayList<>();

        params.add(new BodyItem("type", Integer.toString(mType.ordinal())));
        // Base64.DEFAULT inserts line breaks into the encoded photo.
        params.add(new BodyItem("photo", Base64.encodeToString(mPhoto, Base64.DEFAULT)));

        return params.toArray(new BodyItem[0]);
    }
}
