/*
 * Adds the negative top metric to bottom and descent, pulling both upward so the following line
 * overlaps the spanned one.
 */
package com.fenrevik.app.utils;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

class LineOverlapSpan implements LineHeightSpan {
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        fm.bottom += fm.top;
        fm.descent += fm.top;
    }
}
