package com.lorradex.is;

import android.content.Context;

/**
 * Unit conversion for views built in code.
 */
public class ke {

    /** Converts dp to pixels for the context's display density, rounded to the nearest pixel. */
    public static int o(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
