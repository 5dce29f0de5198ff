/*
 * Holds one intro item with two title and teaser pairs, parsed from JSON; Color.parseColor throws
 * IllegalArgumentException on a color string it cannot read.
 */
package com.fenrevik.app.models

import android.graphics.Color
import org.json.JSONObject

data class IntroItem(val title1: String, val teaser1: String, val title2: String, val teaser2: String, val imageUrl: String, val color: Int) {
    constructor(data: JSONObject): this(
        data.getString("title1"),
        data.getString("teaser1"),
        data.getString("title2"),
        data.getString("teaser2"),
        data.getString("image"),
        Color.parseColor(data.getString("color"))
    )
}
