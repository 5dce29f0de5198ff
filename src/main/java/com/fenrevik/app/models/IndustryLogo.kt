/*
 * Carries industry logo data through an Android Parcel, and writing and reading must use the same
 * field order.
 */
package com.fenrevik.app.models

import android.os.Parcel
import android.os.Parcelable

data class IndustryLogo(
    val id: Long,
    val name: String,
    val description: String,
    val logoUrl: String,
    val hasESG: Boolean
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<IndustryLogo> {
        /**
         * Reads fields in writeToParcel's order, and a null string fails the !! check.
         */
        override fun createFromParcel(parcel: Parcel) = IndustryLogo(
            id = parcel.readLong(),
            name = parcel.readString()!!,
            description = parcel.readString()!!,
            logoUrl = parcel.readString()!!,
            hasESG = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<IndustryLogo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(id)
            writeString(name)
            writeString(description)
            writeString(logoUrl)
            // Stores the flag as 1 or 0, and reading treats any non-zero value as true.
            writeInt(if (hasESG) 1 else 0)
        }
    }
}
