package com.app.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Screen transitions: a fade when a screen opens and a slide when going back.
 */
public class AnimUtils {

    public static void activityenterAnim(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void activityexitAnim(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
