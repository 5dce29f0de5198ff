/*
 * Ui wrapper rooted at an activity's window decor view.
 */
package com.fenrevik.app.utils;

import android.app.Activity;

public class ActivityUi extends Ui<ActivityUi> {
    public ActivityUi(Activity activity) {
        super(activity.getWindow().getDecorView());
    }
}
