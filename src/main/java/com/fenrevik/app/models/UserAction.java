/*
 * A plain mutable holder with no checks. The type and each value are written and read through
 * getters and setters, and three fields are also public.
 */
package com.fenrevik.app.models;

/**
 * Account change sent by UserActionTask. The type picks the endpoint and which of the other
 * fields are sent besides the password.
 */
public class UserAction {
    /**
     * There are five kinds. The type should be set before the holder is handed on, since it
     * decides which values matter.
     */
    public enum ActionType {
        VERIFY, CHANGE_PHONE, CHANGE_ADDRESS, CHANGE_PASSWORD, CHANGE_EMAIL
    }

    /**
     * The public fields are the same storage the matching getters and setters use.
     */
    public ActionType mType;
    private String mPassword;
    public String mPhone;
    /**
     * The address is kept as one UserAddress object rather than as separate strings.
     */
    private UserAddress mUserAddress;
    public String mNewPassword;
    private String mEmail;

    public ActionType getmType() {
        return mType;
    }

    public void setmType(ActionType mType) {
        this.mType = mType;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public UserAddress getmUserAddress() {
        return mUserAddress;
    }

    public void setmUserAddress(UserAddress mUserAddress) {
        this.mUserAddress = mUserAddress;
    }

    public String getmNewPassword() {
        return mNewPassword;
    }

    public void setmNewPassword(String mNewPassword) {
        this.mNewPassword = mNewPassword;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }
}
