/*
 * Loads a properties file from the app's assets on each call and returns one key's value, so
 * reading several keys parses the file once per key.
 */
package app.translate.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads one value from a plain key=value settings file shipped in the assets. */
public final class ConfigReader {
   private ConfigReader() {
   }

   /** Gives "" when the file or the key is missing. */
   public static String read(Context context, String name, String key) {
      Properties properties = new Properties();
      // The try-with-resources block closes the asset stream even when load throws.
      try (InputStream in = context.getAssets().open(name)) {
         properties.load(in);
      } catch (IOException e) {
         e.printStackTrace();
      }
      return properties.getProperty(key, "");
   }
}
