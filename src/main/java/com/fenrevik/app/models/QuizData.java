/*
 * Describes one quiz round parsed from the API: its dates, amounts, images, jokers, code, optional
 * sponsor, and the previous round's win and winner count. It implements Parcelable so it can
 * travel between Android components, and writeToParcel and the Parcel constructor must write and
 * read the same fields in the same order. Dates are parsed as UTC and shown in the device's time
 * zone through getDateString.
 */
package com.fenrevik.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrevik.app.api.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class QuizData implements Parcelable {
    private final long id;
    private final Date displayDate;
    private final Date startDate;
    private final double amount;
    private final String urlLogo;
    private final String urlBackground;
    private final double winnings;
    private final int jokers;
    private final String code;
    private final boolean limit;
    private final String sponsor;

    private final double lastWin;
    private final int lastWinners;

    /**
     * Public and shared: parses second-precision timestamps ending in a literal Z, so a string
     * with fractional seconds fails with ParseException at the dot.
     */
    public static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);

    private static final SimpleDateFormat PRESENTATION_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy, HH:mm 'Uhr'", Locale.ENGLISH);

    static {
        API_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Logs the device's default time zone once, when the class loads.
        Timber.d("Timezone default: %s", TimeZone.getDefault());

        // The zone is captured at class load, so a later change of the default zone is not picked
        // up.
        PRESENTATION_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Missing keys throw JSONException and badly formed dates throw ParseException; both pass to
     * the caller.
     */
    public QuizData(JSONObject jsonObject) throws JSONException, ParseException {
        id = jsonObject.getLong("id");
        displayDate = API_DATE_FORMAT.parse(jsonObject.getString("display_date"));
        startDate = API_DATE_FORMAT.parse(jsonObject.getString("start_date"));
        amount = jsonObject.getDouble("amount");
        urlLogo = JSONUtil.getNullableString(jsonObject, "url_logo");
        urlBackground = JSONUtil.getNullableString(jsonObject, "url_background");
        winnings = jsonObject.getDouble("winnings");
        jokers = jsonObject.getInt("jokers");
        code = jsonObject.getString("code");
        limit = jsonObject.getBoolean("limit");

        // An absent "sponsor" key gives null rather than an exception, unlike the required fields
        // around it.
        if (jsonObject.has("sponsor")) {
            sponsor = jsonObject.getString("sponsor");
        } else {
            sponsor = null;
        }

        lastWin = jsonObject.getDouble("last_win");
        lastWinners = jsonObject.getInt("last_winners");
    }

    public double getLastWin() {
        return lastWin;
    }

    public int getLastWinners() {
        return lastWinners;
    }


    public String getSponsor() {
        return sponsor;
    }

    public long getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }

    public String getUrlLogo() {
        return urlLogo;
    }

    public String getUrlBackground() {
        return urlBackground;
    }

    public double getWinnings() {
        return winnings;
    }

    public int getJokers() {
        return jokers;
    }

    public String getCode() {
        return code;
    }

    public Date getDisplayDate() {
        return displayDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Formats the display date, not the start date, as day.month.year with 24-hour time, followed
     * by the literal Uhr.
     */
    public String getDateString() {
        return PRESENTATION_DATE_FORMAT.format(displayDate);
    }

    /**
     * Reports the JSON "limit" flag.
     */
    public boolean isFull() {
        return limit;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // Dates are written as epoch milliseconds; both are non-null because parse either returns
        // a Date or throws.
        dest.writeLong(this.displayDate.getTime());
        dest.writeLong(this.startDate.getTime());
        dest.writeDouble(this.amount);
        dest.writeString(this.urlLogo);
        dest.writeString(this.urlBackground);
        dest.writeDouble(this.winnings);
        dest.writeInt(this.jokers);
        dest.writeString(this.code);
        // The flag is written as 1 or 0 and read back as true only for 1.
        dest.writeInt(this.limit ? 1 : 0);
        dest.writeString(this.sponsor);
        dest.writeDouble(this.lastWin);
        dest.writeInt(this.lastWinners);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a new field has to be added at
     * the same position in both.
     */
    protected QuizData(Parcel in) {
        this.id = in.readLong();
        long tmpDisplayDate = in.readLong();
        this.displayDate = new Date(tmpDisplayDate);
        long tmpStartDate = in.readLong();
        this.startDate = new Date(tmpStartDate);
        this.amount = in.readDouble();
        this.urlLogo = in.readString();
        this.urlBackground = in.readString();
        this.winnings = in.readDouble();
        this.jokers = in.readInt();
        this.code = in.readString();
        this.limit = in.readInt() == 1;
        this.sponsor = in.readString();
        this.lastWin = in.readDouble();
        this.lastWinners = in.readInt();
    }

    /**
     * Android uses this creator to rebuild single instances and arrays when unparceling.
     */
    public static final Parcelable.Creator<QuizData> CREATOR = new Parcelable.Creator<QuizData>() {
        @Override
        public QuizData createFromParcel(Parcel source) {
            return new QuizData(source);
        }

        @Override
        public QuizData[] newArray(int size) {
            return new QuizData[size];
        }
    };
}
