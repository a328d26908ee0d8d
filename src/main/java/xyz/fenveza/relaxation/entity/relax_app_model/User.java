package xyz.fenveza.relaxation.entity.relax_app_model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import xyz.fenveza.relaxation.Provider.PrefManager;

/**
 * The signed-in account as the server sends it in a ClientKey; the sign-in stores it in prefs as
 * JSON under PREF_KEY.
 */
public class User {
    public static final String PREF_KEY = "USER";
    public static final String CANCELED = "CANCELED";
    // Google Play states in which the subscription is still held (on hold waits for a payment fix).
    private static final List<String> VALID_SUBS_STATUSES =
            Arrays.asList("ACTIVE", CANCELED, "IN_GRACE_PERIOD", "ON_HOLD", "RECOVERED", "RESTARTED");

    private long id;
    private int paid;
    @SerializedName("subs_status") private String subsStatus;
    @SerializedName("platform_pay") private String platformPay;
    @SerializedName("licence_period") private String licencePeriod;
    private int uhd;
    @SerializedName("max_resolution") private int maxResolution;
    // Milliseconds since the epoch.
    @SerializedName("active_to") private long activeTo;

    public static User getFromPref(PrefManager prf) {
        return new Gson().fromJson(prf.getString(PREF_KEY), User.class);
    }

    public long getId() { return id; }
    public int getPaid() { return paid; }
    public String getSubsStatus() { return subsStatus; }
    public String getPlatformPay() { return platformPay; }
    public String getLicencePeriod() { return licencePeriod; }
    public int getUhd() { return uhd; }
    public int getMaxResolution() { return maxResolution; }
    public Date getActiveTo() { return new Date(activeTo); }

    public boolean hasValidSubsStatus() {
        return VALID_SUBS_STATUSES.contains(subsStatus);
    }
}
