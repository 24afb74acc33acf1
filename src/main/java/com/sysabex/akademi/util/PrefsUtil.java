/*
 * Reads and writes app settings in one private SharedPreferences file, whose name and keys all
 * come from string resources. Every method shares a lazily opened static handle: whichever call
 * first finds it null opens it with its own Context, and later calls reuse it. Keys for per-item
 * values are built by appending an id, a page number or the SDK level to the resource string.
 * Writes go through apply(), except for the base URL, which uses commit().
 */
package com.sysabex.akademi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.sysabex.akademi.R;
import com.sysabex.akademi.models.AttendanceCertificate;
import com.sysabex.akademi.models.RegisteredContentList;

public class PrefsUtil {

    /**
     * Assigned only in initialisePrefs and never reset, so the Context passed on the first call is
     * the one used to open the file.
     */
    private static SharedPreferences sPrefs;

    /**
     * MODE_PRIVATE limits access to the file to this app.
     */
    private static void initialisePrefs(Context context) {
        sPrefs = context.getSharedPreferences(context.getString(R.string.sharedPreferences), Context.MODE_PRIVATE);
    }

    public static Long getCampaignProgram(Context context, long programId) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // The key is the resource prefix followed by the id, so programId 42 reads the prefix plus
        // 42. A program with no stored campaign returns 0, never null, even though the return type
        // is the boxed Long.
        Long campaignId = sPrefs.getLong(context.getString(R.string.pref_campaign_program) + programId, 0);
        return campaignId;
    }

    public static void setCampaingProgram(Context context, long programId, long campaignId) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        // Overwrites any earlier campaign for the same program. apply() writes to disk
        // asynchronously, but the getter sees the new value at once.
        editPrefs.putLong(context.getString(R.string.pref_campaign_program) + programId, campaignId);
        editPrefs.apply();
    }

    public static Long getCampaignEgitim(Context context, long egitimId) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // Same scheme as the program campaign but with its own prefix, so equal program and
        // training ids map to separate keys as long as the two resource strings differ.
        Long campaignId = sPrefs.getLong(context.getString(R.string.pref_campaign_egitim) + egitimId, 0);
        return campaignId;
    }

    public static void setCampaingEgitim(Context context, long egitimId, long campaignId) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        editPrefs.putLong(context.getString(R.string.pref_campaign_egitim) + egitimId, campaignId);
        editPrefs.apply();
    }

    public static boolean isSpeechHelpShown(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // Defaults to false, so the help counts as not shown until setSpeechHelpShown runs; this
        // class offers no way to set it back to false.
        boolean speechHelpShown = sPrefs.getBoolean(context.getString(R.string.pref_speech_yardim), false);
        return speechHelpShown;
    }

    public static void setSpeechHelpShown(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        editPrefs.putBoolean(context.getString(R.string.pref_speech_yardim), true);
        editPrefs.apply();
    }


    /**
     * Defaults to false when nothing is stored for this page. Each page number gets its own key.
     */
    public static boolean getSesliAsistanShowCase(Context context, int sayfa) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        boolean shown = sPrefs.getBoolean(context.getString(R.string.pref_sesli_asistan_show_case) + sayfa, false);
        return shown;
    }

    public static void setSesliAsistanShowCase(Context context, int sayfa) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        // Only ever stores true. Page 2 writes the prefix plus 2 and leaves other pages' flags
        // untouched.
        editPrefs.putBoolean(context.getString(R.string.pref_sesli_asistan_show_case) + sayfa, true);
        editPrefs.apply();
    }

    public static boolean isSozlesmeShown(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // The key includes the running SDK level, for example the resource string plus _33 on
        // level 33. After an OS upgrade the flag therefore reads false again.
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean sozlesmeShown = sPrefs.getBoolean(context.getString(R.string.pref_sozlesme_shown) + "_" + sdkVersion, false);
        return sozlesmeShown;
    }

    public static void setSozlesmeShown(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // Must build exactly the same key as isSozlesmeShown, underscore and SDK level included,
        // or the getter will never see this write.
        int sdkVersion = Build.VERSION.SDK_INT;
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        editPrefs.putBoolean(context.getString(R.string.pref_sozlesme_shown) + "_" + sdkVersion, true);
        editPrefs.apply();
    }

    public static boolean isRememberMe(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        boolean rememberMe = sPrefs.getBoolean(context.getString(R.string.pref_remember_me), false);
        return rememberMe;
    }

    public static void setRememberMe(Context context, boolean rememberMe) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        // Stores the given value as is, so unlike the show-once flags this one can be turned off
        // again.
        editPrefs.putBoolean(context.getString(R.string.pref_remember_me), rememberMe);
        editPrefs.apply();
    }

    public static String getMainObject(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // Returns the raw stored string, or an empty string when nothing was saved; parsing is
        // left to the caller.
        String mainObject = sPrefs.getString(context.getString(R.string.pref_main_object), "");
        return mainObject;
    }

    public static void setMainObject(Context context, String mainObject) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        editPrefs.putString(context.getString(R.string.pref_main_object), mainObject);
        editPrefs.apply();
    }

    public static RegisteredContentList getRegisteredContentList(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        String preferencesValue = sPrefs.getString(context.getString(R.string.pref_registered_content_list), "");
        // When nothing is stored, a freshly constructed RegisteredContentList is returned instead
        // of null. Otherwise the JSON written by setRegisteredContentList is parsed back with
        // Gson, so both methods must keep using the same class.
        if (preferencesValue.equals("")) {
            return new RegisteredContentList();
        } else {
            Gson gson = new Gson();
            return gson.fromJson(preferencesValue, RegisteredContentList.class);
        }
    }

    public static void setRegisteredContentList(Context context, RegisteredContentList registeredContentList) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        Gson gson = new Gson();
        // The whole list is serialized to one JSON string that replaces the previous value, with
        // no merging.
        String registeredContentJson = gson.toJson(registeredContentList);
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        editPrefs.putString(context.getString(R.string.pref_registered_content_list), registeredContentJson);
        editPrefs.apply();
    }

    public static long getLastUpdate(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        long lastUpdate = sPrefs.getLong(context.getString(R.string.pref_last_update), 0);
        return lastUpdate;
    }

    public static void setLastUpdate(Context context, long lastUpdate) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        editPrefs.putLong(context.getString(R.string.pref_last_update), lastUpdate);
        editPrefs.apply();
    }

    public static String getBaseUrl(Context context) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // Unlike the other string getters, this one defaults to null, so a base URL that was never
        // saved comes back as null.
        String baseUrl = sPrefs.getString(context.getString(R.string.pref_base_url), null);
        return baseUrl;
    }

    public static void setBaseUrl(Context context, String baseUrl) {

        if (sPrefs == null) {
            initialisePrefs(context);
        }
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        editPrefs.putString(context.getString(R.string.pref_base_url), baseUrl);
        // commit() writes synchronously on the calling thread and returns whether it succeeded;
        // that result is ignored here.
        editPrefs.commit();
    }

    // AttendanceCertificate

    public static AttendanceCertificate getAttendanceCertificate(Context context) {
        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // Always returns a new object. Each field is read from its own key and falls back to an
        // empty string, so a certificate that was never saved comes back with every field empty
        // rather than null.
        AttendanceCertificate attendanceCertificate = new AttendanceCertificate();

        attendanceCertificate.setSummary(sPrefs.getString(context.getString(R.string.pref_attendance_certificate_summary), ""));
        attendanceCertificate.setTitle(sPrefs.getString(context.getString(R.string.pref_attendance_certificate_title), ""));
        attendanceCertificate.setReferenceNumber(sPrefs.getString(context.getString(R.string.pref_attendance_certificate_reference), ""));
        attendanceCertificate.setLogId(sPrefs.getString(context.getString(R.string.pref_attendance_certificate_log), ""));
        attendanceCertificate.setCreateDate(sPrefs.getString(context.getString(R.string.pref_attendance_certificate_date), ""));
        attendanceCertificate.setName(sPrefs.getString(context.getString(R.string.pref_attendance_certificate_name), ""));
        attendanceCertificate.setUrl(sPrefs.getString(context.getString(R.string.pref_attendance_certificate_url), ""));
        attendanceCertificate.setImage(sPrefs.getString(context.getString(R.string.pref_attendance_certificate_image), ""));

        return attendanceCertificate;
    }

    public static void setAttendanceCertificate(Context context, AttendanceCertificate attendanceCertificate) {
        if (sPrefs == null) {
            initialisePrefs(context);
        }
        // All fields go into one editor and are applied together. A null field value removes its
        // key, which the getter then reads back as an empty string.
        SharedPreferences.Editor editPrefs = sPrefs.edit();
        editPrefs.putString(context.getString(R.string.pref_attendance_certificate_summary), attendanceCertificate.getSummary());
        editPrefs.putString(context.getString(R.string.pref_attendance_certificate_title), attendanceCertificate.getTitle());
        editPrefs.putString(context.getString(R.string.pref_attendance_certificate_reference), attendanceCertificate.getReferenceNumber());
        editPrefs.putString(context.getString(R.string.pref_attendance_certificate_log), attendanceCertificate.getLogId());
        editPrefs.putString(context.getString(R.string.pref_attendance_certificate_date), attendanceCertificate.getCreateDate());
        editPrefs.putString(context.getString(R.string.pref_attendance_certificate_name), attendanceCertificate.getName());
        editPrefs.putString(context.getString(R.string.pref_attendance_certificate_url), attendanceCertificate.getUrl());
        editPrefs.putString(context.getString(R.string.pref_attendance_certificate_image), attendanceCertificate.getImage());
        editPrefs.apply();
    }
}
