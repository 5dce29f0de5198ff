/*
 * Parses a server status JSON object into a snapshot of the user's account state. The constructor
 * reads every field at once, and as a side effect it switches the Tracker between batched and
 * unbatched mode. Required keys are read with get*, so a missing or mistyped key throws
 * JSONException and no object is created. Only "retake" is optional. Afterwards the object is a
 * plain holder: a few fields have setters and the rest are read-only.
 */
package com.fenrevik.app.models;

import com.fenrevik.app.api.tracking.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UserStatus {

    // Codes returned by getRetake. 0 is also the default when the response carries no "retake"
    // key. Any other integer the server sends is stored unchanged.
    public static final int RETAKE_OK = 0;
    public static final int RETAKE_PASSPORT = 1;
    public static final int RETAKE_ID = 2;
    public static final int RETAKE_DRIVER = 3;

    public UserStatus(JSONObject response) throws JSONException {
        // The raw response is logged before any key is read, so the payload still appears in the
        // debug log if a later key is missing and the constructor throws.
        Timber.d("User status: %s", response.toString());

        mFirstName = response.getString("first_name");
        mLastName = response.getString("last_name");
        mToken = response.getString("token");
        mVersion = response.getInt("version");
        mBarcode = response.getString("barcode");
        mLogout = response.getBoolean("logout");
        // mIdentified and identified below both come from the same "identified" key, so
        // getmIdentified and isIdentified agree at construction. Only mIdentified can change
        // later, through setmIdentified.
        mIdentified = response.getBoolean("identified");
        identify = response.getBoolean("identify");
        invited = response.getBoolean("invited");
        // The tracking flag is read from the "consul" key, not from a key named after the field.
        shouldTrack = response.getBoolean("consul");
        nickname = response.getString("nickname");
        identified = response.getBoolean("identified");
        registered = response.getBoolean("registered");
        confirmed = response.getBoolean("confirmed");
        fund = response.getInt("fund");
        fund_select = response.getBoolean("fund_select");
        // optInt falls back to RETAKE_OK when the key is absent or cannot be converted to an int.
        retake = response.optInt("retake", RETAKE_OK);
        mSignature = response.getBoolean("signature");
        Timber.d("Fund from status: %d", fund);
        // Changes global Tracker state: mode 1 turns batching on and any other integer turns it
        // off. It runs last, so it only happens after every earlier key has parsed.
        Tracker.setBatched(response.getInt("mode") == 1);
    }

    private String mFirstName;
    private String mLastName;
    public String getmFirstName() {
        return mFirstName;
    }
    public void setmFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public String getmLastName() {
        return mLastName;
    }
    public void setmLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    private String mToken;
    public String getmToken() {
        return mToken;
    }
    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    // These boxed fields are always filled by the constructor, but their setters accept null, so
    // after a setter call the matching getter can return null.
    private Integer mVersion;
    public Integer getmVersion() {
        return mVersion;
    }
    public void setmVersion(Integer mVersion) {
        this.mVersion = mVersion;
    }

    private String mBarcode;
    public String getmBarcode() {
        return mBarcode;
    }
    public void setmBarcode(String mBarcode) {
        this.mBarcode = mBarcode;
    }

    private Boolean mLogout;
    public Boolean getmLogout() {
        return mLogout;
    }
    public void setmLogout(Boolean mLogout) {
        this.mLogout = mLogout;
    }

    private Boolean mIdentified;
    public Boolean getmIdentified() {
        return mIdentified;
    }
    public void setmIdentified(Boolean mIdentified) {
        this.mIdentified = mIdentified;
    }

    // Primitive field behind a boxed getter and setter; it defaults to false but is always
    // overwritten from the "signature" key.
    private boolean mSignature = false;
    public Boolean getmSignature() {
        return mSignature;
    }

    private boolean identify;
    public boolean shouldIdentify() {
        return identify;
    }

    private boolean invited;
    public boolean isInvited() {
        return invited;
    }

    private boolean shouldTrack;
    public boolean shouldTrack() {
        return shouldTrack;
    }

    private String nickname;
    public String getNickname() {
        return nickname;
    }

    private boolean registered;
    public boolean isRegistered() {
        return registered;
    }

    private boolean identified;
    public boolean isIdentified() {
        return identified;
    }

    private boolean confirmed;
    public boolean isConfirmed() {
        return confirmed;
    }

    private int fund;
    public int getFund() {
        return fund;
    }

    // Read strictly from "fund_select"; unlike retake, it has no default.
    private boolean fund_select;
    public boolean getFundSelect() {
        return fund_select;
    }

    // The Boolean argument is unboxed into a primitive field, so it must not be null.
    public void setmSignature(Boolean mSignature) {
        this.mSignature = mSignature;
    }

    private int retake;
    public int getRetake() {
        return retake;
    }
}
