/*
 * Loads one page of a depot's transactions and passes it to an OnTransactions delegate. The
 * request goes either to the depot's transaction endpoint from Config or to an explicit url. The
 * reply's results array becomes Transaction objects, and the delegate also receives the optional
 * total, next and quiz values. The delegate is called once, with all four arguments null on
 * failure.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.Config;
import com.fenrevik.app.api.ApiTask;
import com.fenrevik.app.api.JSONUtil;
import com.fenrevik.app.models.Depot;
import com.fenrevik.app.models.Transaction;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepotTransactionsTask extends ApiTask {

    private final OnTransactions delegate;

    public DepotTransactionsTask(Depot depot, String url, OnTransactions delegate) {
        // A null url means the first page for the depot; a non-null url is requested as given, so
        // a caller can pass the next value it was handed earlier.
        super(url == null ? Config.Api.Depot.getDepotTransactions(depot.getId()) : url, "GET");
        this.delegate = delegate;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Turning a missing body into a JSONException sends it down the same failure path as
            // malformed JSON.
            if (result == null) throw new JSONException("No response body");
            final JSONObject root = new JSONObject(result);
            // total is optional: a missing key and an explicit JSON null both give null rather
            // than throwing.
            final Double total = root.has("total") && !root.isNull("total") ? root.getDouble("total") : null;
            final List<Transaction> transactions = new ArrayList<>();
            final JSONArray results = root.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) transactions.add(new Transaction(results.getJSONObject(i)));

            delegate.transactionList(transactions, total, JSONUtil.getNullableString(root, "next"), JSONUtil.getNullableDouble(root, "quiz"));
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
            delegate.transactionList(null, null, null, null);
        }
    }

}
