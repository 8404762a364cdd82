/*
 * Wraps the default SharedPreferences with typed getters and setters for a fixed set of keys. Each
 * setter commits its single change synchronously. Getters return "" for strings, or false for the
 * update flag, when nothing is stored. getInstance keeps one shared instance, while the public
 * constructor can still create more that read the same file.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {

    /**
     * Set by the first getInstance call; the Context from that first call is the one used, and
     * later contexts are ignored.
     */
    public static Preferences store;
    private SharedPreferences pref;

    /**
     * These strings are the keys actually stored; changing one makes values saved under the old
     * key unreachable.
     */
    private String PRE_id = "id";


    private String PRE_app_id = "app_id";
    private String PRE_status = "status";
    private String PRE_url = "url";

    private String PRE_version_code = "version_code";

    private String PRE_newappupdate = "PRE_newappupdate";
    private String PRE_message1 = "message1";
    private String PRE_message2 = "message2";
    private String PRE_message3 = "message3";


    private String api_truee = "api_truee";

    private String GCM = "gcm";
    private String android_id = "android_id";

    public Preferences(Context context) {
        pref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Preferences getInstance(Context context) {

        if (store == null) {
            store = new Preferences(context);
        }
        return store;
    }


    public String getapi_truee() {
        return pref.getString(api_truee, "");
    }

    public void setapi_truee(String api_truee) {
        // commit writes to disk on the calling thread before returning; its boolean success result
        // is not used.
        this.pref.edit().putString(this.api_truee, api_truee).commit();
    }

    public String getPRE_android_id() {
        return pref.getString(android_id, "");
    }

    public void setPRE_android_id(String android_id) {
        this.pref.edit().putString(this.android_id, android_id).commit();
    }

    public String getPRE_message1() {
        return pref.getString(PRE_message1, "");
    }

    public void setPRE_message1(String PRE_message1) {
        this.pref.edit().putString(this.PRE_message1, PRE_message1).commit();
    }

    public boolean getPRE_newappupdate() {
        // Returns false until setPRE_newappupdate has stored a value.
        return pref.getBoolean(PRE_newappupdate, false);
    }

    public void setPRE_newappupdate(boolean PRE_newappupdate) {
        this.pref.edit().putBoolean(this.PRE_newappupdate, PRE_newappupdate).commit();
    }

    public String getPRE_id() {
        return pref.getString(PRE_id, "");
    }

    public void setPRE_id(String PRE_id) {
        this.pref.edit().putString(this.PRE_id, PRE_id).commit();
    }


    public String getPRE_app_id() {
        return pref.getString(PRE_app_id, "");
    }

    public void setPRE_app_id(String PRE_app_id) {
        this.pref.edit().putString(this.PRE_app_id, PRE_app_id).commit();
    }

    public String getPRE_url() {
        return pref.getString(PRE_url, "");
    }

    public void setPRE_url(String PRE_url) {
        this.pref.edit().putString(this.PRE_url, PRE_url).commit();
    }

    public String getPRE_status() {
        return pref.getString(PRE_status, "");
    }

    public void setPRE_status(String PRE_status) {
        this.pref.edit().putString(this.PRE_status, PRE_status).commit();
    }

    public String getPRE_version_code() {
        // The version code is kept as a string, so callers must parse it before comparing
        // numerically.
        return pref.getString(PRE_version_code, "");
    }

    public void setPRE_version_code(String PRE_version_code) {
        this.pref.edit().putString(this.PRE_version_code, PRE_version_code).commit();
    }


}
