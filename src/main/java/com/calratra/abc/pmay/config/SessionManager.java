/*
 * Wraps a private SharedPreferences file named "pmay_session" with one string getter and setter
 * per key. Each screen creates its own SessionManager, and all of them share the same stored
 * session. A missing key reads as "" for mobile and state and as "no" for each photo slot.
 */
package com.calratra.abc.pmay.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the beneficiary's session: mobile number, state code, beneficiary id and the photos taken
 * but not yet uploaded ("no" until one is taken).
 */
public class SessionManager {
    private static final String PREF_NAME = "pmay_session";
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * get right after a set already sees the new value.
     */
    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getMobile() {
        return pref.getString("mobile", "");
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public String getState_id() {
        return pref.getString("state_id", "");
    }

    public void setState_id(String stateId) {
        put("state_id", stateId);
    }

    public void setBID(String benId) {
        put("ben_id", benId);
    }

    public String getFirstImage() {
        return pref.getString("first_image", "no");
    }

    public void setFirstImage(String image) {
        put("first_image", image);
    }

    public String getSecondImage() {
        return pref.getString("second_image", "no");
    }

    public void setSecondImage(String image) {
        put("second_image", image);
    }

    public String getFirstSelfie() {
        return pref.getString("first_selfie", "no");
    }

    public void setFirstSelfie(String image) {
        put("first_selfie", image);
    }

    public String getSecondSelfie() {
        return pref.getString("second_selfie", "no");
    }

    public void setSecondSelfie(String image) {
        put("second_selfie", image);
    }
}
