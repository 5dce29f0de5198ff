/*
 * Holds one depot's figures, flags, pending actions and shares, built either from a server JSON
 * object or rebuilt from a Parcel. writeToParcel writes the fields in exactly the order the Parcel
 * constructor reads them back, so the two must change together. Booleans travel through the parcel
 * as the ints 1 or 0. The nested PendingTransaction and DepotShare types follow the same JSON and
 * Parcel pattern and ride inside the parcel as lists. The companion object supplies both the
 * Parcelable creator and the formatter that parses price_date.
 */
package com.fenrevik.app.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Depot(
        val id: Long,
        val name: String,
        val amount: Double,
        val isActive: Boolean,
        val isPaused: Boolean,
        val isDeleted: Boolean,
        val canPause: Boolean,
        val inProcessing: Boolean,
        val depotValue: Double,
        val ownValue: Double,
        val isAnnualized: Boolean,
        val performance: Double,
        val fund: Int,
        val fundPerformance: Double,
        val shares: Double,
        val dividendReinvest: Boolean,
        val pendingActions: List<PendingTransaction>,
        val price: Double,
        val priceDate: Date,
        val isShared: Boolean,
        val sharedWith: List<DepotShare>,

        /**
         * Represents the booking date configuration of the depot.
         */
        val bookingDateOption: Int

) : Parcelable {

    /**
     * Every key is required: a missing key or a value of the wrong type makes getLong, getString
     * and the other getters throw JSONException. Each array is mapped by index, so an empty array
     * gives an empty list. A price_date that does not match yyyy-MM-dd throws ParseException; the
     * current time is used only if parse returns null.
     */
    constructor(json: JSONObject) : this(
            json.getLong("id"),
            json.getString("name"),
            json.getDouble("amount"),
            json.getBoolean("active"),
            json.getBoolean("paused"),
            json.getBoolean("deleted"),
            json.getBoolean("can_pause"),
            json.getBoolean("in_processing"),
            json.getDouble("depot_value"),
            json.getDouble("own_value"),
            json.getBoolean("is_annualized"),
            json.getDouble("performance"),
            json.getInt("fund"),
            json.getDouble("fund_performance"),
            json.getDouble("shares"),
            json.getBoolean("dividend_reinvest"),
            json.getJSONArray("pending_actions").let { jsonArray ->
                (0 until jsonArray.length()).map { PendingTransaction(jsonArray.getJSONObject(it)) }
            },
            json.getDouble("price"),
            PRICE_DATE_FORMAT.parse(json.getString("price_date")) ?: Date(),
            json.getBoolean("is_shared"),
            json.getJSONArray("shared_with").let { jsonArray ->
                (0 until jsonArray.length()).map { DepotShare(jsonArray.getJSONObject(it)) }
            },
            json.getInt("booking_option")
    )

    /**
     * Both checks compare the raw fund code, so a code other than 1 or 2 leaves both false.
     */
    val isStandardFund get() = fund == 1
    val isCommunityFund get() = fund == 2

    /**
     * Reads fields in the same order writeToParcel writes them. A boolean is true only when the
     * stored int is exactly 1. A null name becomes an empty string. Each list is filled through
     * readList, which uses the nested type's class loader to find its CREATOR.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString() ?: "",
            source.readDouble(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readDouble(),
            source.readDouble(),
            1 == source.readInt(),
            source.readDouble(),
            source.readInt(),
            source.readDouble(),
            source.readDouble(),
            1 == source.readInt(),
            ArrayList<PendingTransaction>().apply { source.readList(this as MutableList<Any?>, PendingTransaction::class.java.classLoader) },
            source.readDouble(),
            source.readSerializable() as Date,
            1 == source.readInt(),
            ArrayList<DepotShare>().apply { source.readList(this as MutableList<Any?>, DepotShare::class.java.classLoader) },
            source.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * To add a field, write it here at the same position where the Parcel constructor reads it.
     * Otherwise every later value is read into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(name)
        writeDouble(amount)
        writeInt((if (isActive) 1 else 0))
        writeInt((if (isPaused) 1 else 0))
        writeInt((if (isDeleted) 1 else 0))
        writeInt((if (canPause) 1 else 0))
        writeInt((if (inProcessing) 1 else 0))
        writeDouble(depotValue)
        writeDouble(ownValue)
        writeInt((if (isAnnualized) 1 else 0))
        writeDouble(performance)
        writeInt(fund)
        writeDouble(fundPerformance)
        writeDouble(shares)
        writeInt((if (dividendReinvest) 1 else 0))
        // writeList stores each PendingTransaction as a Parcelable, which the nested CREATOR
        // restores on read.
        writeList(pendingActions)
        writeDouble(price)
        // The Date is stored as a Serializable. The Parcel constructor casts it back with as Date.
        writeSerializable(priceDate)
        writeInt((if (isShared) 1 else 0))
        writeList(sharedWith)
        writeInt(bookingDateOption)
    }

    /**
     * Holds one pending action's title and amount, read from the JSON keys title and amount. It is
     * parcelled in the order title, then amount.
     */
    data class PendingTransaction(
            val title: String,
            val amount: Double
    ) : Parcelable {
        constructor(data: JSONObject) : this(
                data.getString("title"),
                data.getDouble("amount")
        )

        constructor(parcel: Parcel) : this(
                parcel.readString() ?: "",
                parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeDouble(amount)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<PendingTransaction> {
            override fun createFromParcel(parcel: Parcel): PendingTransaction {
                return PendingTransaction(parcel)
            }

            override fun newArray(size: Int): Array<PendingTransaction?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Holds one person the depot is shared with, read from the JSON keys email and name. It is
     * parcelled in the order email, then name, and a null string read from a parcel becomes empty.
     */
    data class DepotShare(
            val email: String,
            val name: String
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
                parcel.readString() ?: "",
                parcel.readString() ?: ""
        )

        constructor(data: JSONObject) : this(
                data.getString("email"),
                data.getString("name")
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(email)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<DepotShare> {
            override fun createFromParcel(parcel: Parcel): DepotShare {
                return DepotShare(parcel)
            }

            override fun newArray(size: Int): Array<DepotShare?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Depot> {
        /**
         * Parses the date part only, using Locale.ENGLISH so that parsing does not depend on the
         * device language. No time zone is set, so the result is midnight in the device's default
         * zone.
         */
        private val PRICE_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        override fun createFromParcel(source: Parcel): Depot = Depot(source)

        override fun newArray(size: Int): Array<Depot?> = arrayOfNulls(size)
    }
}
