/*
 * Sends one depot operation, described by a DepotAction, as a POST and reports the server's
 * ResponseStatus to an ApiStatusResponse. The action's type chooses both the endpoint, via Config,
 * and which form fields prepareRequestParams adds. ADD_DEPOT builds a fixed four-field body. Every
 * other type starts from the depot id and adds fields conditionally on type and on whether an
 * amount is set.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiStatusResponse;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.models.DepotAction;
import com.fenrevik.app.models.ResponseStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepotActionTask extends ApiTask {

    private final ApiStatusResponse mDelegate;
    private final DepotAction depotAction;

    public DepotActionTask(final DepotAction depotAction, ApiStatusResponse delegate) {
        // The endpoint depends on the action type, so one task class serves every depot action.
        super(Config.Api.Depot.getEndpointForAction(depotAction.getType()), "POST");
        this.mDelegate = delegate;
        this.depotAction = depotAction;
    }

    @Override
    protected void onPostExecute(String result) {

        // Left null when there is no body or it is not JSON; the delegate is called in every case.
        ResponseStatus res = null;

        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                res = new ResponseStatus(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mDelegate.apiStatusResponse(res);
    }

    @Override
    protected BodyItem[] prepareRequestParams() {
        ArrayList<BodyItem> params;

        // Creating a depot has no depot id yet, so it sends name, amount, fund and policy
        // acceptance instead of the depot field used by all other types.
        if (depotAction.getType() == DepotAction.Type.ADD_DEPOT) {
            return new BodyItem[]{
                    new BodyItem("name", depotAction.getName()),
                    new BodyItem("amount", depotAction.getAmount().toString()),
                    new BodyItem("fund", String.valueOf(depotAction.getFund())),
                    new BodyItem("policy_accepted", depotAction.getPolicyAccepted().toString())
            };
        } else {
            params = new ArrayList<>();

            // Every non-create action identifies its depot first; the type checks below only
            // append to this list.
            params.add(new BodyItem("depot", depotAction.getDepotId().toString()));
            if (depotAction.getType() == DepotAction.Type.CHANGE_NAME) {
                params.add(new BodyItem("depot_name", depotAction.getName()));
            }
            // Sharing and unsharing both address the other party by email.
            if (depotAction.getType() == DepotAction.Type.SHARE || depotAction.getType() == DepotAction.Type.UNSHARE) {
                params.add(new BodyItem("email", depotAction.getEmail()));
            }
            // The amount is sent for any type that carries one, not just sells; when sell-all is
            // set it is replaced by 0.0, so a SELL of 50.0 with sell-all becomes amount=0.0 and
            // sell_all=1.
            if (depotAction.getAmount() != null) {
                Double amount = depotAction.getAmount();
                if (depotAction.getSellAll()) amount = 0.0;
                params.add(new BodyItem("amount", amount.toString()));
            }
            if (depotAction.getType() == DepotAction.Type.SELL) {
                params.add(new BodyItem("sell_all", depotAction.getSellAll() ? "1" : "0"));
            }
            // The reinvest choice travels in the action's miscellaneous flag, encoded as 1 or 0.
            if (depotAction.getType() == DepotAction.Type.REINVEST_DIVIDEND) {
                params.add(new BodyItem("reinvest", depotAction.getMiscFlag() ? "1" : "0"));
            }
            if (depotAction.getType() == DepotAction.Type.COUPON) {
                params.add(new BodyItem("coupon", depotAction.getCoupon()));
            }
            if (depotAction.getType() == DepotAction.Type.BOOKING_DATE) {
                params.add(new BodyItem("option", Integer.toString(depotAction.getOption())));
            }

            // Passing a zero-length array lets toArray allocate one of the right size.
            return params.toArray(new BodyItem[0]);
        }
    }
}
