/*
 * Represents a booked transaction: type, amount, price, booking day, and whether it is still
 * pending. It is built directly or from JSON and compares by value. equals and hashCode cover the
 * same five fields, so equal transactions hash alike in hash-based collections.
 */
package com.fenrevik.app.models;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Transaction {
    private final String type;
    private final double amount;
    private final double price;
    private final Date date;
    private final boolean isPending;

    public Transaction(String type, double amount, double price, Date date, boolean isPending) {
        this.type = type;
        this.amount = amount;
        this.price = price;
        this.date = date;
        this.isPending = isPending;
    }

    /**
     * Parses only the day, giving midnight in the default time zone; the locale is read at class
     * load.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public Transaction(JSONObject jsonObject) throws JSONException, ParseException {
        type = jsonObject.getString("transaction_type");
        amount = jsonObject.getDouble("amount");
        price = jsonObject.getDouble("price");
        date = DATE_FORMAT.parse(jsonObject.getString("booking_date"));
        // The JSON says whether the transaction was executed; pending is its negation.
        isPending = !jsonObject.getBoolean("executed");
    }

    public String getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }

    public Date getDate() {
        return date;
    }

    public boolean isPending() {
        return isPending;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Transaction that = (Transaction) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits values used in hashCode.
        if (Double.compare(that.amount, amount) != 0) return false;
        if (Double.compare(that.price, price) != 0) return false;
        if (isPending != that.isPending) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        // Two null dates count as equal, while one null date makes the transactions differ.
        return date != null ? date.equals(that.date) : that.date == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = type != null ? type.hashCode() : 0;
        temp = Double.doubleToLongBits(amount);
        // Folds the 64 bits of the double into an int by XORing its high and low halves, then
        // combines it with the running result using the multiplier 31.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (isPending ? 1 : 0);
        return result;
    }
}
