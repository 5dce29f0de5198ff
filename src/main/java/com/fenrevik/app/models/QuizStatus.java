/*
 * Holds the quiz status flags and a version rule from the server; checkVersion tests that rule
 * against the fixed version 5.4.
 */
package com.fenrevik.app.models;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizStatus {

    private final boolean isSponsored;

    private final boolean isActive;

    private final String version;

    public QuizStatus(final JSONObject jsonObject) throws JSONException {
        this.isSponsored = jsonObject.getBoolean("sponsored");
        this.isActive = jsonObject.getBoolean("active");
        this.version = jsonObject.getString("version");
    }

    public boolean isSponsored() {
        return isSponsored;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Version holds a two-character operator followed by a number, compared numerically per
     * dot-separated part against 5.4. For example, "<=5.2" gives 5.4 > 5.2, which returns false.
     * An unknown operator also returns false.
     */
    public boolean checkVersion() {
        boolean newVersion = false;
        // The first two characters are taken as the operator; a version shorter than two
        // characters makes substring throw StringIndexOutOfBoundsException.
        String minimumVersion = version.substring(0, 2);
        String currentNumber = version.substring(2);
        if (minimumVersion.equals("==")) {
            if (BenefitsKt.compareVersions("5.4", currentNumber) == 0) newVersion = true;
        } else if (minimumVersion.equals("<=")) {
            // True when 5.4 is at or below the given number: "<=6.0" gives a negative comparison
            // and returns true.
            if (BenefitsKt.compareVersions("5.4", currentNumber) <= 0) newVersion = true;
        } else if (minimumVersion.equals(">=")) {
            // True when 5.4 is at or above the given number: ">=5.0" gives a positive comparison
            // and returns true.
            if (BenefitsKt.compareVersions("5.4", currentNumber) >= 0) newVersion = true;
        }

        return newVersion;
    }
}
