/*
 * Turns subscription fields into the labels the billing screen shows.
 */
package xyz.fenveza.relaxation.Utils;

import android.content.Context;

import xyz.fenveza.relaxation.R;

public class Util {
    // Plans above 1080p are the UHD ones.
    public static String getSubsType(int maxResolution) {
        // Boundary: 1080 gives "HD", 2160 gives "UHD".
        return maxResolution > 1080 ? "UHD" : "HD";
    }

    public static String getSubsPeriodName(Context context, String licencePeriod) {
        // Any other period, null included, comes back unchanged.
        if ("month".equals(licencePeriod)) return context.getString(R.string.period_month);
        if ("year".equals(licencePeriod)) return context.getString(R.string.period_year);
        return licencePeriod;
    }
}
