/*
 * Immutable coupon code and amount that Android components can pass to each other as a Parcelable.
 */
package com.fenrevik.app.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponData implements Parcelable {
    private final double amount;
    private final String code;

    public CouponData(String code, double amount) {
        this.amount = amount;
        this.code = code;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, amount then code. Changing one
     * order without the other swaps the values.
     */
    private CouponData(Parcel source) {
        this.amount = source.readDouble();
        this.code = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeString(this.code);
    }

    /**
     * Creator that the Android framework finds by the static CREATOR name and uses to rebuild
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<CouponData> CREATOR = new Parcelable.Creator<CouponData>() {
        @Override
        public CouponData createFromParcel(Parcel source) {
            return new CouponData(source);
        }

        @Override
        public CouponData[] newArray(int size) {
            return new CouponData[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }
}
