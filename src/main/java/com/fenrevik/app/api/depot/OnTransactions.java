/*
 * Declares the callback for a transaction page and its totals.
 */
package com.fenrevik.app.api.depot;

import com.fenrevik.app.models.Transaction;

import java.util.List;

public interface OnTransactions {
    void transactionList(List<Transaction> transactions, Double total, String next, Double quiz);
}
