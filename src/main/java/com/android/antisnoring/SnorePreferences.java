/*
 * Stores and reads single boolean, int and string settings in one shared preferences file named
 * SNOREPREF, opened with MODE_MULTI_PROCESS on every call. Each putter edits one key and commits
 * with apply, and each getter returns the stored value or the caller's default.
 */
package com.android.antisnoring;

import android.content.Context;
import android.content.SharedPreferences;

public class SnorePreferences {
    /**
     * The boxed value is unboxed when passed to putBoolean, so a null value throws
     * NullPointerException; apply updates the in-memory copy at once and writes to disk in the
     * background.
     */
    public static  void putBooleanPref(Context ctx, String key, Boolean value){
        SharedPreferences prefs = ctx.getSharedPreferences("SNOREPREF", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public static Boolean getBooleanPref(Context ctx, String key, Boolean defValue){
        SharedPreferences prefs = ctx.getSharedPreferences("SNOREPREF", Context.MODE_MULTI_PROCESS);
        return prefs.getBoolean(key, defValue);
    }
    public static  void putIntPref(Context ctx, String key, Integer value){
        SharedPreferences prefs = ctx.getSharedPreferences("SNOREPREF", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    /**
     * The default is unboxed too, and a key stored as another type makes getInt throw
     * ClassCastException.
     */
    public static Integer getIntPref(Context ctx, String key, Integer defValue) {
        SharedPreferences prefs = ctx.getSharedPreferences("SNOREPREF", Context.MODE_MULTI_PROCESS);
        return prefs.getInt(key, defValue);
    }
    public static  void putStringPref(Context ctx, String key, String value){
        SharedPreferences prefs = ctx.getSharedPreferences("SNOREPREF", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static String getStringPref(Context ctx, String key, String defValue) {
        SharedPreferences prefs = ctx.getSharedPreferences("SNOREPREF", Context.MODE_MULTI_PROCESS);
        return prefs.getString(key, defValue);
    }
}
