/*
 * Builds backend URLs from runtime values by appending ids, flags, encoded queries or enum names
 * to one shared host. Each nested class groups the builders for one backend area. Every method is
 * static and returns a new string, so callers need no instance and no call order. Numeric ids are
 * written as decimal text, and a null boxed id becomes the text null in the path.
 */
package com.fenrevik.app;

import com.fenrevik.app.models.DepotAction;
import com.fenrevik.app.models.UserAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import android.text.TextUtils;

/**
 * Backend URLs that are built from values. The fixed ones are written in their tasks.
 */
public final class Config {

    /**
     * The private constructor keeps the holder from being instantiated, so all access goes through
     * the static nested classes.
     */
    private Config() {
    }

    public static final class Api {

        /**
         * Every builder below puts this in front, and each path starts with a slash because the
         * host does not end with one.
         */
        static final String HOST = "https://api.app.example";

        public static final class User {

            public static String getEndpointForAction(UserAction.ActionType type) {
                // Only four action types get their own path; any other type falls to the verify
                // path, and a null type throws NullPointerException at the switch.
                switch (type) {
                    case CHANGE_PHONE:
                        return HOST + "/userprofile/api/1.0/change/phone/";
                    case CHANGE_ADDRESS:
                        return HOST + "/userprofile/api/1.0/change/address/";
                    case CHANGE_PASSWORD:
                        return HOST + "/userprofile/api/1.0/change/password/";
                    case CHANGE_EMAIL:
                        return HOST + "/userprofile/api/1.0/change/email/";
                    default:
                        return HOST + "/userprofile/api/1.0/verify/";
                }
            }

            public static String getRegistrationEndpoint(int step) {
                // Step 2, for example, gives HOST followed by /registration/api/1.0/step/2/.
                return HOST + "/registration/api/1.0/step/" + step + "/";
            }
        }

        public static final class Content {

            public static String getCompanyById(Long companyId) {
                return HOST + "/companies/api/1.0/company/" + companyId + "/";
            }

            public static String getSectorById(Long sectorId) {
                return HOST + "/companies/api/1.0/sector/" + sectorId + "/";
            }

            public static final class News {

                public static String getNewsSearch(String query) throws UnsupportedEncodingException {
                    // URLEncoder uses form encoding, so the query a b&c becomes a+b%26c; every
                    // Java platform must support UTF-8, so the declared exception does not occur
                    // in practice.
                    return HOST + "/news/api/1.0/search/?q=" + URLEncoder.encode(query, "UTF-8");
                }

                public static String getFeedsByIds(List<Long> feedIds) {
                    // Ids 4, 7 and 9 join to ids=4,7,9, and an empty list leaves ids= with no
                    // value.
                    return HOST + "/news/api/1.5/ids/?ids=" + TextUtils.join(",", feedIds);
                }

                public static String getFeedById(long feedId) {
                    return HOST + "/news/api/1.5/" + feedId + "/";
                }

                public static String getCommentsForId(long contentId, long sectorId) {
                    return HOST + "/forum/api/1.0/comments/?fid=" + contentId + "&sid=" + sectorId;
                }

                public static String getFeedForCommentId(long commentId) {
                    return HOST + "/forum/api/1.0/comment/" + commentId + "/feed/";
                }
            }

            public static final class BrandFinder {

                public static String getBrandsSearch(String query) throws UnsupportedEncodingException {
                    return HOST + "/brands/api/1.0/search/?q=" + URLEncoder.encode(query, "UTF-8");
                }

                public static String getBrandById(Long brandId) {
                    return HOST + "/brands/api/1.0/brand/" + brandId + "/";
                }

                public static String getBrandsByCategoryId(Long categoryId) {
                    return HOST + "/brands/api/1.0/category/" + categoryId + "/";
                }

                public static String getBrandsByCompanyId(Long companyId) {
                    return HOST + "/brands/api/1.0/company/" + companyId + "/";
                }
            }
        }

        public static final class Quiz {

            public static String getQuizRanking(boolean currentYear) {
                // true gives .../ranking/year/ and false gives .../ranking/.
                return HOST + "/quiz/api/1.0/ranking/" + (currentYear ? "year/" : "");
            }
        }

        public static final class Depot {

            public static String getEndpointForAction(DepotAction.Type type) {
                return HOST + "/depots/api/1.0/action/" + type.name().toLowerCase(Locale.ROOT) + "/";
            }

            public static String getDepotTransactions(long depotId) {
                return HOST + "/depots/api/1.0/transactions/?depot=" + depotId;
            }
        }
    }
}
