/*
 * Static entry point that turns screen views and app events into tracking entries named by the
 * Screen and Event constants. Every public call ends in onConsul, which either sends the entry at
 * once through ConsulTask or, when batching is on and the static db is set, logs it into DbCache
 * and sends any batch the cache returns through ConsulBatchTask. Screens carry type "0" with empty
 * data; events carry type "1" with a JSON object as data. The active, batched and db fields are
 * static, so their settings apply to every caller in the process.
 */
package com.fenrevik.app.api.tracking;

import com.fenrevik.app.dbcache.DbCache;
import com.fenrevik.app.models.ConsulItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {

    /**
     * Names with no access modifier can be used only within this package, so outside callers reach
     * them through the typed helpers such as onFeedDetails, which also attach the JSON payload.
     */
    public class Event {

        static final String FEED_DETAILS = "Feed Details";
        static final String COMPANY_DETAILS = "Company Details";
        static final String INDUSTRY_DETAILS = "Industry Details";
        static final String FEED_FLIP = "Feed Flip";
        static final String VIDEO_PLAYING = "Video Playing";

        public static final String FEED_REFRESH = "Feed Refresh";
        public static final String FEED_NEXT_PAGE = "Feed Next Page";
        public static final String INVITE_SENT = "Invite";
        public static final String DEPOT_BACKGROUND = "Depot Background";
        public static final String BACKGROUND_ENTERED = "Background Entered";
        public static final String BECAME_ACTIVE = "Became Active";
    }

    /**
     * Screen names passed to onScreen. A name may equal an event name, as FEED_DETAILS and
     * COMPANY_DETAILS do; such entries still differ in their type field, "0" for screens and "1"
     * for events.
     */
    public class Screen {
        public static final String ONBOARDING = "Onboarding";
        public static final String REGISTRATION = "Registration";
        public static final String POST_IDENTIFICATION = "Post Ident";
        public static final String POST_IDENTIFICATION_BARCODE = "Post Ident Barcode";
        public static final String POST_IDENTIFICATION_SUCCESS = "Post Ident Success";
        public static final String QDS_DOCUMENT_CHOICE = "QDS Document Choice";
        public static final String QDS_DOCUMENT_INFO = "QDS Document Info";
        public static final String QDS_SUCCESS = "QDS Success";
        public static final String HOME = "Home";
        /**
         * Aliases the event constant, so the screen and event names stay identical if that string
         * changes.
         */
        public static final String FEED_DETAILS = Event.FEED_DETAILS;
        public static final String COMPANIES = "Companies";
        public static final String COMPANY_DETAILS = "Company Details";
        public static final String INDUSTRIES = "Industries";
        public static final String INDUSTRY_DETAILS = "Industry Details";
        public static final String INDUSTRY = "Industry";
        public static final String INFO = "Info";
        public static final String COMPANIES_INFO = "Companies Info";
        public static final String VOTING_INFO = "Voting Info";
        public static final String INDUSTRY_VOTING = "Industry Voting";
        public static final String INDUSTRY_VOTING_COMPLETED = "Industry Voting Completed";
        public static final String INDUSTRY_VOTING_INACTIVE = "Industry Voting Inactive";
        public static final String BRAND_FINDER_CATEGORIES = "Brandfinder Categories";
        public static final String BRAND_FINDER_DETAILS = "Brandfinder Details";
        public static final String FONDS_COMPOSITION = "Fonds Composition";
        public static final String FONDS_COMPOSITION_SECTION = "Fonds Composition Section";
        public static final String PROFILE = "Profile";
        public static final String PROFILE_INFO = "Profile Info";
        public static final String PROFILE_CURRENT_360 = "Profile Current 360";
        public static final String PROFILE_HISTORY = "Profile History";
        public static final String PROFILE_PAYOUT_SETTING = "Profile Payout Setting";
        public static final String PROFILE_YOUR_RINGS = "Profile Your Rings";
        public static final String PROFILE_INVITES = "Profile Invites";
        public static final String PROFILE_INVITES_INFO = "Profile Invites Info";
        public static final String PROFILE_ACTIVITY_POWER_UP = "Profile Activity Power Up";
        public static final String PROFILE_SHARING_POWER_UP = "Profile Sharing Power Up";
        public static final String PROFILE_BIZ_QUIZ_JOKER = "Profile Biz Quiz Joker";
        public static final String PROFILE_BIZ_QUIZ_RANKING = "Profile Biz Quiz Ranking";
        public static final String SETTINGS = "Settings";
        public static final String SETTINGS_PHONE = "Settings Phone";
        public static final String SETTINGS_ADDRESS = "Settings Address";
        public static final String SETTINGS_PASSWORD = "Settings Password";
        public static final String SETTINGS_SUCCESS = "Settings Success";
        public static final String DEPOT_LOGIN = "Depot Login";
        public static final String DEPOT_TAN = "Depot Tan";
        public static final String DEPOT_COUPON = "Coupon Enter";
        public static final String DEPOT_COUPON_SUCCESS = "Coupon Success";
        public static final String DEPOT_COUPON_FAIL = "Coupon Error";
        public static final String DEPOT_HOME = "Depot Home";
        public static final String DEPOT_ONE_TIME = "Depot One-Time";
        public static final String DEPOT_ADD = "Depot Add";
        public static final String DEPOT_ADD_AMOUNT = "Depot Add Amount";
        public static final String DEPOT_ADD_POLICY = "Depot Add Policy";
        public static final String DEPOT_ADD_IBAN = "Depot Add Iban";
        public static final String DEPOT_SUCCESS = "Depot Success";
        public static final String DEPOT_PAUSE = "Depot Pause";
        public static final String DEPOT_UN_PAUSE = "Depot Unpause";
        public static final String DEPOT_REMOVE = "Depot Remove";
        public static final String DEPOT_CHANGE_AMOUNT = "Depot Change Amount";
        public static final String DEPOT_SHARE = "Depot Share";
        public static final String DEPOT_SHARING_OVERVIEW = "Depot Sharing Overview";
        public static final String DEPOT_PAYMENT_HISTORY = "Depot Payment History";
        public static final String DEPOT_SETTINGS = "Depot Settings";
        public static final String DEPOT_CHANGE_NAME = "Depot Change Name";
        public static final String DEPOT_SELL = "Depot Sell";
        public static final String DEPOT_FOND_DEVELOPMENT = "Fond Development";
        public static final String DEPOT_DIVIDEND = "Depot Dividend";
    }

    //-- Tracking --//

    private static boolean active = true;
    /**
     * While this is null every entry is sent at once, even with batching enabled; setting it is
     * what lets batch mode store entries.
     */
    public static DbCache db;
    private static boolean batched;

    /**
     * Screen views carry no data: an empty string and type "0".
     */
    public static void onScreen(String screen) {
        onConsul(screen, "", "0");
    }

    /**
     * The payload is serialised with toString, so onEvent sends "{}" and onFeedDetails(42) sends
     * {"id":42}, each with type "1".
     */
    private static void onContent(String screen, JSONObject data) {
        onConsul(screen, data.toString(), "1");
    }

    // Sends the entry at once unless batching with a cache; in batch mode the cache
    // hands back a batch when one is ready to be sent.
    private static void onConsul(String name, String data, String type) {
        // First branch: active and either not batching or no cache, so one ConsulTask per entry.
        // Second: active, batching and a cache present. When inactive neither branch runs and the
        // entry is dropped, not stored.
        if (isActive() && (!isBatched() || db == null)) {
            new ConsulTask(name, data.toString(), type).execute();
        } else if (isActive()) {
            // DbCache decides when a batch is ready; a null or empty list means the entry only
            // stays stored for now.
            List<ConsulItem> batch = db.logConsul(new ConsulItem(name, data.toString(), type));
            if (batch != null && !batch.isEmpty()) {
                new ConsulBatchTask(batch, db).execute();
            }
        }
    }

    /**
     * Sends every stored entry regardless of the active and batched flags, using the cache passed
     * in rather than the static db; a null cache or an empty store does nothing.
     */
    public static void flushCache(DbCache db) {
        if (db == null) {
            return;
        }
        List<ConsulItem> items = db.getAllConsulItems();
        if (items != null && !items.isEmpty()) {
            new ConsulBatchTask(items, db).execute();
        }
    }
    /**
     * Public route for event names that need no payload, such as FEED_REFRESH or BECAME_ACTIVE.
     */
    public static void onEvent(String screen) {
        onContent(screen, new JSONObject());
    }

    /**
     * A JSONException here is printed and the event is not sent.
     */
    private static void onIdEvent(String screen, long id) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);

            onContent(screen, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //-- Events --//

    public static void onFeedDetails(long id) {
        // Sent as name "Feed Details" with data {"id":id}, the same shape as the three helpers
        // below.
        onIdEvent(Event.FEED_DETAILS, id);
    }

    public static void onCompanyDetails(long id) {
        onIdEvent(Event.COMPANY_DETAILS, id);
    }

    public static void onIndustryDetails(long id) {
        onIdEvent(Event.INDUSTRY_DETAILS, id);
    }

    public static void onFeedFlip(long id) {
        onIdEvent(Event.FEED_FLIP, id);
    }

    /**
     * The video URL is stored under the key id, matching the id-based events, rather than under
     * url as onDepotBackground does.
     */
    public static void onVideoPlay(String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", url);

            onContent(Event.VIDEO_PLAYING, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onInviteSent(String provider) {
        try {
            JSONObject json = new JSONObject();
            // onInviteSent(x) sends the event "Invite" with data {"origin":x}.
            json.put("origin", provider);

            onContent(Event.INVITE_SENT, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onDepotBackground(String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);

            onContent(Event.DEPOT_BACKGROUND, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean isActive() {
        return active;
    }

    /**
     * Turning tracking off drops later entries; those already cached stay until flushCache or a
     * returned batch sends them.
     */
    public static void setActive(boolean active) {
        Tracker.active = active;
    }

    public static boolean isBatched() {
        return batched;
    }

    /**
     * Batch mode takes effect only while db is non-null; entries already stored are not sent when
     * it is switched off.
     */
    public static void setBatched(boolean batched) {
        Tracker.batched = batched;
    }
}
