/*
 * Holds an industry vote that is built from a server JSON object and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order.
 */
package com.fenrevik.app.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class IndustryVote(val id: Long, val name: String, val description: String, val logoUrl: String, val hasESG: Boolean, val state: IndustryVoteState, val exclusionCount: Int): Parcelable {
    /**
     * This constructor always sets hasESG to false, and a missing key makes it throw
     * JSONException.
     */
    constructor(json: JSONObject): this(
        json.getLong("id"),
        json.getString("name"),
        json.getString("description"),
        json.getString("logo"),
        false,
        when(json.getInt("state")) {
            1 -> IndustryVoteState.ACTIVE
            2 -> IndustryVoteState.COMPLETED
            else -> IndustryVoteState.INACTIVE
        },
        json.getInt("exclusion_count")
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(logoUrl)
        parcel.writeInt(if (hasESG) 1 else 0)
        // The state is written by its enum name, so createFromParcel restores it with valueOf.
        parcel.writeString(state.name)
        parcel.writeInt(exclusionCount)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<IndustryVote> = object: Parcelable.Creator<IndustryVote> {
            override fun createFromParcel(source: Parcel): IndustryVote  = IndustryVote(
                source.readLong(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                IndustryVoteState.valueOf(source.readString()!!),
                source.readInt()
            )
            override fun newArray(size: Int): Array<IndustryVote?> = arrayOfNulls(size)
        }
    }
}
