/*
 * Wraps the "translator_prefs" SharedPreferences file with generic string get and put, plus the
 * two language sides. Each side is stored as five string keys that share a "from_" or "to_"
 * prefix. Reads return a map keyed by those full prefixed names and fill any missing key from that
 * side's default, so a fresh install reads English to Spanish.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** The app's saved settings: the chosen languages, their recent lists and the history. */
public final class PrefsManager {
    public SharedPreferences preferences;

    private PrefsManager(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences("translator_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them open the same named file, so values written
     * through one are seen through the others.
     */
    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void saveFromLanguage(String id, String code, String countryCode, String flag, String name) {
        saveLanguage("from_", id, code, countryCode, flag, name);
    }

    public void saveToLanguage(String id, String code, String countryCode, String flag, String name) {
        saveLanguage("to_", id, code, countryCode, flag, name);
    }

    private void saveLanguage(String side, String id, String code, String countryCode, String flag, String name) {
        // For the from side this writes from_lang_id, from_lang_code, from_country_code, from_flag
        // and from_language in one edit.
        preferences.edit().putString(side + "lang_id", id).putString(side + "lang_code", code)
                .putString(side + "country_code", countryCode).putString(side + "flag", flag)
                .putString(side + "language", name).apply();
    }

    /** The source language; English (id 21) until one is chosen. */
    public HashMap<String, String> getFromLanguage() {
        return getLanguage("from_", "21", "en", "US", "flag_en", "English");
    }

    /** The target language; Spanish (id 26) until one is chosen. */
    public HashMap<String, String> getToLanguage() {
        return getLanguage("to_", "26", "es", "ES", "flag_es", "Spanish");
    }

    private HashMap<String, String> getLanguage(String side, String id, String code, String countryCode, String flag, String name) {
        HashMap<String, String> map = new HashMap<>();
        // Each key falls back on its own, so a side with only lang_id saved still takes the other
        // four fields from the defaults.
        map.put(side + "lang_id", getString(side + "lang_id", id));
        map.put(side + "lang_code", getString(side + "lang_code", code));
        map.put(side + "country_code", getString(side + "country_code", countryCode));
        map.put(side + "flag", getString(side + "flag", flag));
        map.put(side + "language", getString(side + "language", name));
        return map;
    }
}
