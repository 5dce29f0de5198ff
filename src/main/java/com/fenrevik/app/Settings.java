/*
 * Keeps the app's local state in SharedPreferences. This covers the API and push tokens, the
 * user's profile flags copied from a server UserStatus, one-time info hint flags, and timestamps
 * that throttle token sends and price updates. Every write uses apply, so it is saved
 * asynchronously, while reads in the same process see the new value at once. Many "show" checks
 * both read and write, so calling one is itself what marks the hint as seen. resetSettings wipes
 * every key, including tokens and counters.
 */
package com.fenrevik.app;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.fenrevik.app.models.UserStatus;
import com.fenrevik.app.utils.Di;

import javax.inject.Inject;

import timber.log.Timber;

public class Settings {
    /**
     * Di.inject sets this in the constructor, and no method works before that has run.
     */
    @Inject
    private SharedPreferences preferences;

    /**
     * getFund falls back to this value when no fund was ever stored.
     */
    public static final int FUND_ALL = 0;
    public static final int FUND_AUSTRIA = 1;
    public static final int FUND_COMMUNITY = 2;


    public Settings() {
        Di.inject(this);
    }

    /**
     * Returns true when id differs from the last one seen, and then stores it, so a second call
     * with the same id returns false. With nothing stored the baseline is -1, so an id of -1 is
     * never shown.
     */
    public boolean announcementShow(long id) {
        long lastId = preferences.getLong("LAST_ANNOUNCEMENT", -1);
        boolean result = lastId != id;

        preferences.edit().putLong("LAST_ANNOUNCEMENT", id).apply();
        return result;
    }

    /**
     * This hint is only for a user who is not both registered and identified. A true result marks
     * it seen, so it is returned at most once until settings are reset.
     */
    public boolean showIndustriesInfo() {
        boolean show = isNotFullUser() && !preferences.getBoolean("OWN_AUSTRIA_SEEN_INDUSTRIES_INFO", false);

        if (show) {
            seenIndustriesInfo();
        }
        return show;
    }

    public void seenIndustriesInfo() {
        preferences.edit().putBoolean("OWN_AUSTRIA_SEEN_INDUSTRIES_INFO", true).apply();
    }

    /**
     * Works like the industries check, but is also false for any registered user.
     */
    public boolean showFeedInfo() {
        boolean show = isNotFullUser() && !isRegistered() && !preferences.getBoolean("OWN_AUSTRIA_SEEN_FEED_INFO", false);

        if (show) {
            seenFeedInfo();
        }

        return show;
    }

    private void seenFeedInfo() {
        preferences.edit().putBoolean("OWN_AUSTRIA_SEEN_FEED_INFO", true).apply();
    }

    /**
     * The seen flag is written on every call, even when false is returned, so only the first call
     * on a fresh install or after a reset can return true.
     */
    public boolean showInfoDeskInfo() {
        boolean show = isNotFullUser() && !preferences.getBoolean("OWN_AUSTRIA_SEEN_INFO_DESK_INFO", false);
        seenInfoDeskInfo();
        return show;
    }

    private void seenInfoDeskInfo() {
        preferences.edit().putBoolean("OWN_AUSTRIA_SEEN_INFO_DESK_INFO", true).apply();
    }

    /**
     * Follows the same pattern as showInfoDeskInfo, with its own key.
     */
    public boolean showCommunityInfo() {
        boolean show = isNotFullUser() && !preferences.getBoolean("OWN_AUSTRIA_SEEN_COMMUNITY_INFO", false);
        seenCommunityInfo();
        return show;
    }

    private void seenCommunityInfo() {
        preferences.edit().putBoolean("OWN_AUSTRIA_SEEN_COMMUNITY_INFO", true).apply();
    }

    public boolean showBenefitsInfo() {
        boolean show = isNotFullUser() && !preferences.getBoolean("OWN_AUSTRIA_SEEN_BENEFITS_INFO", false);
        seenBenefitsInfo();
        return show;
    }

    private void seenBenefitsInfo() {
        preferences.edit().putBoolean("OWN_AUSTRIA_SEEN_BENEFITS_INFO", true).apply();
    }

    public boolean showProfileInfo() {
        boolean show = isNotFullUser() && !preferences.getBoolean("OWN_AUSTRIA_SEEN_PROFILE_INFO", false);
        seenProfileInfo();
        return show;
    }

    private void seenProfileInfo() {
        preferences.edit().putBoolean("OWN_AUSTRIA_SEEN_PROFILE_INFO", true).apply();
    }


    /**
     * Unlike the hints above, reading this does not mark it seen. quizInfoShown must be called for
     * that, and the user's status plays no part.
     */
    public boolean showQuizInfo() {
        return !preferences.getBoolean("OWN_AUSTRIA_SEEN_QUIZ_INFO", false);
    }

    public void quizInfoShown() {
        preferences.edit().putBoolean("OWN_AUSTRIA_SEEN_QUIZ_INFO", true).apply();
    }

    /**
     * True when either registration or identification is missing. Both flags default to false.
     */
    private boolean isNotFullUser() {
        return !isRegistered() || !isIdentified();
    }


    /**
     * Advances the stored countdown on every call. Returns false on the first call, true on
     * the second, and afterwards true whenever the stored countdown has reached 0, after which
     * it restarts at 4.
     */
    public boolean identificationCountdown() {
        // The default of -2 marks a countdown that was never started. Call 1 reads -2, stores -1
        // and returns false. Call 2 reads -1, stores 9 and returns true. Calls 3 to 11 read 9 down
        // to 1 and return false. Call 12 reads 0, returns true and stores 4, and after that every
        // fifth call returns true.
        int countdown = preferences.getInt("OWN_AUSTRIA_IDENTIFICATION_COUNTDOWN", -2);
        Timber.d("Identification countdown: %s", countdown);
        int next;
        if(countdown == -1) {
            next = 9;
        } else if(countdown == -2) {
            next = -1;
        } else if(countdown > 0) {
            next = countdown - 1;
        } else {
            next = 4;
        }
        preferences.edit().putInt("OWN_AUSTRIA_IDENTIFICATION_COUNTDOWN", next).apply();
        return (-2 < countdown && countdown <= 0);
    }

    public boolean isNicknameSet() {
        // Defaults to true, so a nickname counts as set until nicknameNeedsToBeSet stores false.
        return preferences.getBoolean("OWN_AUSTRIA_IS_NICKNAME_SET", true);
    }

    public void nicknameWasSet() {
        preferences.edit().putBoolean("OWN_AUSTRIA_IS_NICKNAME_SET", true).apply();
    }

    public void nicknameNeedsToBeSet() {
        preferences.edit().putBoolean("OWN_AUSTRIA_IS_NICKNAME_SET", false).apply();
    }

    public void putToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("OWN_AUSTRIA_API_TOKEN", token);
        editor.apply();
    }

    public String getToken() {
        return preferences.getString("OWN_AUSTRIA_API_TOKEN", null);
    }

    private void putFirstName(String firstName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("OWN_AUSTRIA_API_FIRSTNAME", firstName);
        editor.apply();
    }

    public String getFirstName() {
        return preferences.getString("OWN_AUSTRIA_API_FIRSTNAME", null);
    }

    private void putLastName(String lastName) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("OWN_AUSTRIA_API_LASTNAME", lastName);
        editor.apply();
    }

    public String getLastName() {
        return preferences.getString("OWN_AUSTRIA_API_LASTNAME", null);
    }

    public void putNickname(String nickname) {
        preferences.edit().putString("OWN_AUSTRIA_API_NICKNAME", nickname).apply();
    }

    public String getNickname() {
        // Returns an empty string rather than null when no nickname is stored, unlike the other
        // profile getters.
        return preferences.getString("OWN_AUSTRIA_API_NICKNAME", "");
    }

    public void putEmail(String email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("OWN_AUSTRIA_API_EMAIL", email);
        editor.apply();
    }

    public String getEMail() {
        return preferences.getString("OWN_AUSTRIA_API_EMAIL", null);
    }

    public String getFirebaseToken() {
        return preferences.getString("OWN_AUSTRIA_FIREBASE_TOKEN", null);
    }

    public void putFirebaseToken(String token) {
        preferences.edit().putString("OWN_AUSTRIA_FIREBASE_TOKEN", token).apply();
    }

    /**
     * On the first call the stored value is 0, so the gap exceeds a day and the result is true. A
     * true result records the current time, so later calls return false until 24 hours have
     * passed.
     */
    public boolean shouldSendToken() {
        long lastSend = preferences.getLong("OWN_AUSTRIA_LAST_TOKEN_SEND", 0);
        long curent = System.currentTimeMillis();
        if(curent - lastSend > DateUtils.DAY_IN_MILLIS) {
            preferences.edit().putLong("OWN_AUSTRIA_LAST_TOKEN_SEND", System.currentTimeMillis()).apply();
            return true;
        } else {
            return false;
        }
    }

    public void setOnboarding(boolean finished) {
        preferences.edit().putBoolean("OWN_AUSTRIA_ONBOARDING_2", finished).apply();
    }

    /**
     * Defaults to true when it was never set.
     */
    public boolean getOnboarding() {
        return preferences.getBoolean("OWN_AUSTRIA_ONBOARDING_2", true);
    }

    public void setInvited(boolean isInvited) {
        preferences.edit().putBoolean("OWN_AUSTRIA_IS_INVITED", isInvited).apply();
    }

    public boolean isInvited() {
        return preferences.getBoolean("OWN_AUSTRIA_IS_INVITED", false);
    }

    private void setRegistered(boolean isRegistered) {
        preferences.edit().putBoolean("OWN_AUSTRIA_IS_REGISTERED", isRegistered).apply();
    }

    public boolean isRegistered() {
        return preferences.getBoolean("OWN_AUSTRIA_IS_REGISTERED", false);
    }

    private void setIdentified(boolean isIdentified) {
        preferences.edit().putBoolean("OWN_AUSTRIA_IS_IDENTIFIED", isIdentified).apply();
    }

    public boolean isIdentified() {
        return preferences.getBoolean("OWN_AUSTRIA_IS_IDENTIFIED", false);
    }

    private void setHasSignature(boolean hasSignature) {
        preferences.edit().putBoolean("OWN_AUSTRIA_HAS_SIGNATURE", hasSignature).apply();
    }

    public boolean hasSignature() {
        return preferences.getBoolean("OWN_AUSTRIA_HAS_SIGNATURE", false);
    }

    public int getRetake() {
        return preferences.getInt("OWN_AUSTRIA_RETAKE", 0);
    }

    private void setRetake(int retake) {
        preferences.edit().putInt("OWN_AUSTRIA_RETAKE", retake).apply();
    }

    /**
     * This only reads the timestamp. priceDataUpdated must be called after a successful update, or
     * this keeps returning true. An absent timestamp counts as 0, so the first check is true.
     */
    public boolean shouldUpdatePriceData() {
        long lastUpdate = preferences.getLong("OWN_AUSTRIA_LAST_PRICE_UPDATE", 0);
        long current = System.currentTimeMillis();
        return (current - lastUpdate) > (12 * DateUtils.HOUR_IN_MILLIS);
    }

    public void priceDataUpdated() {
        preferences.edit().putLong("OWN_AUSTRIA_LAST_PRICE_UPDATE", System.currentTimeMillis()).apply();
    }

    public void completedIdentification() {
        preferences.edit().putLong("OWN_AUSTRIA_RECENT_IDENTIFICATION", System.currentTimeMillis()).apply();
    }

    /**
     * True for five minutes after completedIdentification. With no timestamp stored it is false.
     */
    public boolean isRecentlyIdentified() {
        long time = preferences.getLong("OWN_AUSTRIA_RECENT_IDENTIFICATION", 0);
        long current = System.currentTimeMillis();
        return current - time < (5 * DateUtils.MINUTE_IN_MILLIS);

    }

    public void setFund(int fundId) {
        preferences.edit().putInt("OWN360_FUND", fundId).apply();
    }

    public int getFund() {
        return preferences.getInt("OWN360_FUND", FUND_ALL);
    }

    public void setFundSelect(boolean fundSelected) {
        preferences.edit().putBoolean("OWN360_FUND_SELECT", fundSelected).apply();
    }

    public boolean getFundSelect() {
        return preferences.getBoolean("OWN360_FUND_SELECT", false);
    }

    /**
     * The only caller of the private setters. The profile, registration, identification,
     * signature, retake and fund values all come from the server status in one pass, each with its
     * own apply.
     */
    public void saveUserStatus(UserStatus status) {
        putFirstName(status.getmFirstName());
        putLastName(status.getmLastName());
        putNickname(status.getNickname());
        setInvited(status.isInvited());
        setRegistered(status.isRegistered());
        setIdentified(status.isIdentified());
        setHasSignature(status.getmSignature());
        setRetake(status.getRetake());
        setFund(status.getFund());
        setFundSelect(status.getFundSelect());

    }

    /**
     * Clears every key, so afterwards all getters return their defaults and the info hints can
     * appear again.
     */
    public void resetSettings() {
        preferences.edit().clear().apply();
    }
}
