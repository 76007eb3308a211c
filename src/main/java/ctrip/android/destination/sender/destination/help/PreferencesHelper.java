/*
 * Keeps the city file's hash and its downloaded JSON in the private preferences file
 * destination_schedule, which it opens through the application instance. Both getters return an
 * empty string until a value is saved. The savers use commit, which writes synchronously on the
 * calling thread; its result is ignored.
 */
package ctrip.android.destination.sender.destination.help;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.base.logical.component.CtripBaseApplication;

/**
 * The module's stored settings: the city file's hash and its downloaded data.
 */
public class PreferencesHelper {

    private static final String SCHEDULE_FILE_HASH = "schedule_update_file_hash";
    private static final String SCHEDULE_CITY_DATA = "schedule_city_data";

    public static SharedPreferences getSharedPreferences() {
        return CtripBaseApplication.getInstance().getSharedPreferences("destination_schedule", Context.MODE_PRIVATE);
    }

    public static String getScheduleUpdateFileHash() {
        return getSharedPreferences().getString(SCHEDULE_FILE_HASH, "");
    }

    public static void saveScheduleUpdateFileHash(String fileHash) {
        getSharedPreferences().edit().putString(SCHEDULE_FILE_HASH, fileHash).commit();
    }

    public static String getScheduleCityData() {
        return getSharedPreferences().getString(SCHEDULE_CITY_DATA, "");
    }

    public static void saveScheduleCityData(String data) {
        getSharedPreferences().edit().putString(SCHEDULE_CITY_DATA, data).commit();
    }
}
