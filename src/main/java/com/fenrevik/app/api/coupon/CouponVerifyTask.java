/*
 * Checks a coupon code against the server with a POST and turns the reply into a CouponData for a
 * Response callback. The body carries only the code. On completion, the numeric message field
 * becomes the coupon's value. The callback is invoked exactly once, with null when there is no
 * body or it cannot be parsed.
 */
package com.fenrevik.app.api.coupon;

import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.CouponData;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponVerifyTask extends ApiTask {

    private final String couponCode;
    private final Response callback;

    public CouponVerifyTask(String couponCode, Response callback) {
        super("https://api.fundapp.example/coupons/api/1.0/verify/", "POST");
        this.couponCode = couponCode;
        this.callback = callback;
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        return new BodyItem[]{new BodyItem("coupon", couponCode)};
    }

    @Override
    protected void onPostExecute(String result) {
        // Unlike the other tasks here, this one lets ApiTask's own completion handling run before
        // the coupon is parsed.
        super.onPostExecute(result);

        if (result == null) {
            callback.onCouponData(null);
            return;
        }

        try {
            JSONObject obj = new JSONObject(result);
            // The value comes from the message field; a reply of {"message": 10} yields
            // CouponData(code, 10.0), and a non-numeric message throws and ends in the null
            // callback below.
            double value = obj.getDouble("message");

            callback.onCouponData(new CouponData(couponCode, value));
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onCouponData(null);
        }
    }

    /**
     * Callback receiving the verified coupon, or null when verification produced no usable reply.
     */
    public interface Response {
        void onCouponData(CouponData couponData);
    }

}
