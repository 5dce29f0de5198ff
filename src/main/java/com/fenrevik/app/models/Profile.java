/*
 * Holds a user's profile snapshot: name, balance, savings flag, quiz ranking and jokers, and the
 * progress of the sharing and activity power-ups. It can be built positionally from sixteen
 * arguments or from a JSON object. Either way the result is immutable, and the getters just return
 * the fields.
 */
package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile {
    private final String avatarUrl;
    private final String name;
    private final boolean status;
    private final double balance;
    private final boolean convertToSavings;

    private final boolean activityPowerUpChecked;
    private final boolean sharingPowerUpChecked;

    private final int sharingPowerUpCurrent;
    private final int sharingPowerUpTotal;
    private final String sharingPowerUpTimeframe;

    private final int threesixtiesSoFar;

    private final double earningsSoFar;
    private final int quizRanking;
    private final int quizJokerCount;

    /**
     * Arguments are matched by position only, and many share a type (booleans, ints, Strings), so
     * swapping two of them still compiles but stores values in the wrong fields.
     */
    public Profile(final String avatarUrl, final String name, boolean status, double balance, boolean convertToSavings, final boolean activityPowerUpChecked, double unusedValue, final String unusedText, final boolean sharingPowerUpChecked, final int sharingPowerUpCurrent, final int sharingPowerUpTotal, final String sharingPowerUpTimeframe, final int threesixtiesSoFar, final double earningsSoFar, final int quizRanking, final int quizJokerCount) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.status = status;
        this.balance = balance;
        this.convertToSavings = convertToSavings;

        this.activityPowerUpChecked = activityPowerUpChecked;

        this.sharingPowerUpChecked = sharingPowerUpChecked;
        this.sharingPowerUpCurrent = sharingPowerUpCurrent;
        this.sharingPowerUpTotal = sharingPowerUpTotal;
        this.sharingPowerUpTimeframe = sharingPowerUpTimeframe;

        this.threesixtiesSoFar = threesixtiesSoFar;

        this.earningsSoFar = earningsSoFar;
        this.quizRanking = quizRanking;
        this.quizJokerCount = quizJokerCount;
    }

    /**
     * JSON keys do not match field names one to one: "earnings" fills earningsSoFar, "ranking"
     * fills quizRanking, "sharing_month" fills sharingPowerUpTimeframe and "own360s_count" fills
     * threesixtiesSoFar. Any missing key throws JSONException before the object exists.
     */
    public Profile(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("name");
        balance = jsonObject.getDouble("balance");
        convertToSavings = jsonObject.getBoolean("convert_to_savings");
        earningsSoFar = jsonObject.getDouble("earnings");

        quizRanking = jsonObject.getInt("ranking");
        quizJokerCount = jsonObject.getInt("joker_count");

        sharingPowerUpChecked = jsonObject.getBoolean("sharing_checked");
        // Current and total sharing counts are stored as given; nothing here checks that current
        // stays within total.
        sharingPowerUpCurrent = jsonObject.getInt("sharing_count");
        sharingPowerUpTotal = jsonObject.getInt("sharing_total");
        sharingPowerUpTimeframe = jsonObject.getString("sharing_month");

        activityPowerUpChecked = jsonObject.getBoolean("activity_checked");
        threesixtiesSoFar = jsonObject.getInt("own360s_count");
        status = jsonObject.getBoolean("status");

        // The avatar URL is not read from the JSON; this constructor always leaves it as an empty
        // string.
        avatarUrl = "";
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isStatus() {
        return status;
    }

    public double getBalance() {
        return balance;
    }

    public boolean isConvertToSavings() {
        return convertToSavings;
    }

    public boolean isActivityPowerUpChecked() {
        return activityPowerUpChecked;
    }

    public boolean isSharingPowerUpChecked() {
        return sharingPowerUpChecked;
    }

    public int getSharingPowerUpCurrent() {
        return sharingPowerUpCurrent;
    }

    public int getSharingPowerUpTotal() {
        return sharingPowerUpTotal;
    }

    public String getSharingPowerUpTimeframe() {
        return sharingPowerUpTimeframe;
    }

    public int getThreesixtiesSoFar() {
        return threesixtiesSoFar;
    }

    public double getEarningsSoFar() {
        return earningsSoFar;
    }

    public int getQuizRanking() {
        return quizRanking;
    }

    public int getQuizJokerCount() {
        return quizJokerCount;
    }
}
