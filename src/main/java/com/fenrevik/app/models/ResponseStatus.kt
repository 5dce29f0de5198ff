/*
 * Holds a server reply's success flag, message and optional id, built from JSON or rebuilt from an
 * Android Parcel in the field order writeToParcel writes.
 */
package com.fenrevik.app.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class ResponseStatus(val status: Boolean,
                          val message: String,
                          val id: Long? = null): Parcelable {

    /**
     * getBoolean and getString throw JSONException when status or message is absent; only id is
     * optional and stays null when missing.
     */
    constructor(jsonObject: JSONObject) : this(status = jsonObject.getBoolean("status"),
                                               message = jsonObject.getString("message"),
                                               id = if (jsonObject.has("id")) jsonObject.getLong("id") else null)

    /**
     * Must read in the exact order writeToParcel writes; a null message becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        status = parcel.readByte() != 0.toByte(),
        message = parcel.readString() ?: "",
        id = parcel.readValue(Long::class.java.classLoader) as? Long) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (status) 1 else 0)
        parcel.writeString(message)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseStatus> {
        override fun createFromParcel(parcel: Parcel): ResponseStatus {
            return ResponseStatus(parcel)
        }

        override fun newArray(size: Int): Array<ResponseStatus?> {
            return arrayOfNulls(size)
        }
    }
}
