/*
 * Holds one leaderboard entry, read from JSON: nickname, points, amount, and whether it is the
 * current user's own entry.
 */
package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizRanking {

    private final String nickname;
    private final int points;
    private final int rank;
    private final double amount;
    private final boolean own;

    /**
     * The rank is not in the JSON; the caller supplies it, for example from the entry's position
     * in the list it parsed.
     */
    public QuizRanking(JSONObject jsonObject, int rank) throws JSONException {
        nickname = jsonObject.getString("nickname");
        points = jsonObject.getInt("points");
        this.rank = rank;
        amount = jsonObject.getDouble("amount");
        own = jsonObject.getBoolean("own");
    }

    public String getNickname() {
        return nickname;
    }

    public int getPoints() {
        return points;
    }

    public int getRank() {
        return rank;
    }

    public double getAmount() {
        return amount;
    }

    public boolean isOwn() {
        return own;
    }
}
