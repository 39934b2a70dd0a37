/*
 * Persists counters, on/off flags, the selected game number and a custom game's name and package
 * as keys in one private SharedPreferences file. Every method is static and takes a Context. Each
 * getter opens the file and returns one key with a fixed default, and each setter opens it, writes
 * one key and commits. The class holds no state of its own, so its methods can be called in any
 * order.
 */
package com.sytetor.pokerboss;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Preferences {
    /**
     * Public file name for a custom game icon; nothing in this class reads or writes it.
     */
    public static final String ICON_FILENAME = "custom_game_icon.png";
    /**
     * Name of the single preferences file every method opens; renaming it would leave previously
     * saved values unread.
     */
    private static final String sPrefsFile                  = "poker_boss_prefs";
    /**
     * Each key below holds one value in that file; changing a key string orphans whatever was
     * stored under the old one.
     */
    private static final String sPrefsAdCounterKey          = "ad_counter";
    private static final String sPrefsShowFeedback          = "show_feedback";
    private static final String sPrefsFeedbackCounter       = "feedback_counter";
    private static final String sPrefsGame                  = "game_playing";
    private static final String sPrefsCustomGamePackage     = "custom_game_package";
    private static final String sPrefsCustomGameName        = "custom_game_name";
    private static final String sPrefsShowEula              = "show_eula";
    private static final String sPrefsStatsFirstUse         = "stats_first_use";
    private static final String sPrefsOverlayFirstUse       = "overlay_first_use";
    
    /**
     * Returns 0 until setAdCounter has stored a value.
     */
    public static int getAdCounter(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getInt(sPrefsAdCounterKey, 0);
    }
    
    /**
     * commit() writes to storage synchronously on the calling thread, and its boolean result is
     * not passed back to the caller.
     */
    public static void setAdCounter(Context c, int count) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putInt(sPrefsAdCounterKey, count);
        edit.commit();
    }
    
    /**
     * Defaults to true, so the flag reads as enabled until setShowFeedback(false) is stored.
     */
    public static boolean getShowFeedback(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getBoolean(sPrefsShowFeedback, true);
    }
    
    public static void setShowFeedback(Context c, boolean enable) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean(sPrefsShowFeedback, enable);
        edit.commit();
    }
    
    public static int getFeedbackCounter(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getInt(sPrefsFeedbackCounter, 0);
    }
    
    public static void setFeedbackCounter(Context c, int count) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putInt(sPrefsFeedbackCounter, count);
        edit.commit();
    }
    
    /**
     * Uses the application context, which opens the same app-wide file as the plain Context used
     * elsewhere; an unset value reads as 0.
     */
    public static int getGamePlaying(Context c) {
        SharedPreferences prefs = c.getApplicationContext().getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getInt(sPrefsGame, 0);
    }
    
    /**
     * Passing null removes the key, after which getCustomGameName falls back to its empty-string
     * default.
     */
    public static void setCustomGameName(Context c, String name) {
        SharedPreferences prefs = c.getApplicationContext().getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(sPrefsCustomGameName, name);
        edit.commit();
    }
    
    /**
     * Returns an empty string when no name has been stored.
     */
    public static String getCustomGameName(Context c) {
        SharedPreferences prefs = c.getApplicationContext().getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getString(sPrefsCustomGameName, "");
    }
    
    
    public static void setCustomGamePackage(Context c, String pack) {
        SharedPreferences prefs = c.getApplicationContext().getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(sPrefsCustomGamePackage, pack);
        edit.commit();
    }
    
    /**
     * Returns an empty string when no package has been stored.
     */
    public static String getCustomGamePackage(Context c) {
        SharedPreferences prefs = c.getApplicationContext().getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getString(sPrefsCustomGamePackage, "");
    }
    
    
    public static void setGamePlaying(Context c, int game) {
        SharedPreferences prefs = c.getApplicationContext().getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putInt(sPrefsGame, game);
        edit.commit();
    }
    
    /**
     * Reads true until setShowEula(false) is stored, so a fresh install reports the flag as set.
     */
    public static boolean getShowEula(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getBoolean(sPrefsShowEula, true);
    }
    
    public static void setShowEula(Context c, boolean show) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean(sPrefsShowEula, show);
        edit.commit();
    }
    
    /**
     * Like the EULA flag, defaults to true on a fresh install until setStatsFirstUse(false) is
     * stored.
     */
    public static boolean getStatsFirstUse(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getBoolean(sPrefsStatsFirstUse, true);
    }
    
    public static void setStatsFirstUse(Context c, boolean show) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean(sPrefsStatsFirstUse, show);
        edit.commit();
    }

    /**
     * Defaults to true until setOverlayFirstUse(false) is stored.
     */
    public static boolean getOverlayFirstUse(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        return prefs.getBoolean(sPrefsOverlayFirstUse, true);
    }

    public static void setOverlayFirstUse(Context c, boolean show) {
        SharedPreferences prefs = c.getSharedPreferences(sPrefsFile, Activity.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean(sPrefsOverlayFirstUse, show);
        edit.commit();
    }
}
