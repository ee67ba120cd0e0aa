/*
 * Wraps a private preferences file named "shared_call" that holds the settings of a simulated
 * incoming call: caller name, number and image, ringtone, vibration, timing type, screen choice,
 * and recording and power flags. Each getter supplies its own default when its key is absent. Each
 * setter writes one key with apply(), so a read right after a write on the same file sees the new
 * value. Key names are public static strings, except the vibration key, which is an instance
 * field.
 */
package com.bralalin.fakecalling.huggywuggy.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;

import com.bralalin.fakecalling.huggywuggy.R;

public class CallPrefs {

    public static String callerName = "caller_name";
    public static String callerNumber = "caller_number";
    public static String callerImage = "caller_image";
    public String vibratingSettings = "vibrating_settings";
    public static String callTimeType = "calltime_type";
    public static String screenNumber = "screen_number";
    public static String recordingEnabled = "is_Recording";
    public static String recordingName = "recording_name";
    public static String callTune = "call_tune";
    public static String adCharacters = "adCharacters";
    public static String powerRestriction = "powerRestrication";

    Context context;
    private SharedPreferences prefs;

    public CallPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("shared_call", Context.MODE_PRIVATE);
    }

    public static String getResourceUri(Context context, int resId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resId)
                + '/' + resources.getResourceTypeName(resId)
                + '/' + resources.getResourceEntryName(resId)).toString();
    }


    public int getAdCharacters() {
        // Returns 0 until the key is written; this class has no setter for it.
        return prefs.getInt(adCharacters, 0);
    }

    public String getCallTune() {
        // Falls back to the system's default ringtone URI when no tune has been saved.
        Uri defaultRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        return prefs.getString(callTune, defaultRingtone.toString());
    }

    public String getCallerImage() {
        // The default points at the bundled pink drawable, resolved through getResourceUri with
        // the context stored by the constructor.
        return prefs.getString(callerImage, getResourceUri(context, R.drawable.pink));
    }

    public String getCallerName() {
        return prefs.getString(callerName, "Huggy Wuggy");
    }

    public String getCallerNumber() {
        return prefs.getString(callerNumber, "+92-0333-0000000");
    }

    public boolean isRecordingEnabled() {
        // Recording counts as enabled until a false value is stored; this class has no setter for
        // it.
        return prefs.getBoolean(recordingEnabled, true);
    }

    public boolean isVibrating() {
        return prefs.getBoolean(vibratingSettings, false);
    }

    public boolean isPowerRestricted() {
        return prefs.getBoolean(powerRestriction, false);
    }

    public String getRecordingName() {
        return prefs.getString(recordingName, "asd");
    }

    public int getScreenNumber() {
        // Defaults to 3 when no screen has been chosen; setScreenNumber overwrites it with any
        // int, unchecked.
        return prefs.getInt(screenNumber, 3);
    }

    public void setCallTune(String tune) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(callTune, tune);
        editor.apply();

    }

    public void setCallerImage(String image) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(callerImage, image);
        editor.apply();
    }

    public void setCallerName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(callerName, name);
        editor.apply();
    }

    public void setCallerNumber(String number) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(callerNumber, number);
        editor.apply();
    }

    public int getCallTimeType() {
        return prefs.getInt(callTimeType, 0);
    }

    public void setCallTimeType(int type) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(callTimeType, type);
        editor.apply();
    }

    public void setVibrating(boolean vibrating) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(vibratingSettings, vibrating);
        editor.apply();
    }

    public void setPowerRestricted(boolean isRestricted) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(powerRestriction, isRestricted);
        editor.apply();
    }


    public void setScreenNumber(int screen) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(screenNumber, screen);
        editor.apply();
    }
}
