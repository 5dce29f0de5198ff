/*
 * Concrete Ui over any View, whose chained calls return ViewUi itself.
 */
package com.fenrevik.app.utils;

import android.view.View;

public class ViewUi extends Ui<ViewUi> {
    public ViewUi(View view) {
        super(view);
    }
}
