/*
 * Switches an activity window's status bar or navigation bar colour depending on whether a
 * particular screen is current. Each method takes a boolean flag. When the flag is true it applies
 * a fixed colour, which is transparent for most of them and a registration colour resource for
 * one. When the flag is false it reads the colour back from the activity theme and applies that.
 * Calling a method with true and later with false therefore undoes the override and restores the
 * theme's colour. The methods keep no state of their own, so the window simply holds whatever
 * colour the last call set.
 */
package com.fenrevik.app.utils;

import android.app.Activity;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenrevik.app.R;

public class SystemBarUtils {
    public static void setStatusBarColorForRegistration(@NonNull Activity activity, boolean isCurrentFragmentCustom) {
        if (isCurrentFragmentCustom) {
            // Unlike the other methods, this one uses an app colour resource rather than
            // transparent.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.registration_status_bar_color));
        } else {
            TypedValue typedValue = new TypedValue();
            // Passing true for resolveRefs follows attribute references down to the final value,
            // so typedValue.data holds the packed ARGB colour that the theme declares for the
            // status bar.
            activity.getTheme().resolveAttribute(android.R.attr.statusBarColor, typedValue, true);
            int color = typedValue.data;
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Same pattern as the registration variant, but the override colour is
     * android.R.color.transparent.
     */
    public static void setStatusBarColorForIntro(@NonNull Activity activity, boolean isIntroCurrentFragment) {
        if (isIntroCurrentFragment) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
        } else {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.statusBarColor, typedValue, true);
            int color = typedValue.data;
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setNavigationBarColorForIntro(@NonNull Activity activity, boolean isIntroCurrentFragment) {
        if (isIntroCurrentFragment) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
        } else {
            TypedValue typedValue = new TypedValue();
            // Reads navigationBarColor rather than statusBarColor, so only the bottom bar is
            // restored here.
            activity.getTheme().resolveAttribute(android.R.attr.navigationBarColor, typedValue, true);
            int color = typedValue.data;
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Logic is identical to setStatusBarColorForIntro; only the flag name differs.
     */
    public static void setStatusBarColorForContents(@NonNull Activity activity, boolean isCurrentFragmentCustom) {
        if (isCurrentFragmentCustom) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
        } else {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.statusBarColor, typedValue, true);
            int color = typedValue.data;
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setStatusBarColorForDepotPassword(@NonNull Activity activity, boolean isDepotPasswordCurrentFragment) {
        if (isDepotPasswordCurrentFragment) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
        } else {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.statusBarColor, typedValue, true);
            int color = typedValue.data;
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Pairs with setStatusBarColorForDepotPassword to make both the top and bottom bars
     * transparent, or to restore both of them.
     */
    public static void setNavigationBarColorForDepotPassword(@NonNull Activity activity, boolean isDepotPasswordCurrentFragment) {
        if (isDepotPasswordCurrentFragment) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, android.R.color.transparent));
        } else {
            TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.navigationBarColor, typedValue, true);
            int color = typedValue.data;
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
