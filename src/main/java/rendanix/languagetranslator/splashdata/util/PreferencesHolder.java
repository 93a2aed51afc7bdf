/*
 * Gives access to the "splash_prefs" file, which is separate from "translator_prefs", so its keys
 * are not visible through PrefsManager.
 */
package rendanix.languagetranslator.splashdata.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The splash screens' settings, among them the cached app list under "exitjson". */
public class PreferencesHolder {
    public SharedPreferences sharedPreferences;

    public PreferencesHolder(Context context) {
        this.sharedPreferences = context.getSharedPreferences("splash_prefs", Context.MODE_PRIVATE);
    }
}
