/*
 * Gathers static helpers used across the app, together with state shared through static fields.
 * The JSON helpers build a fresh Gson with a fixed date format on every call. The other helpers
 * wrap the clipboard, toast, keyboard and connectivity services and report problems with a centred
 * toast. serviceUrl starts empty and is filled once by TranslateTask, and the prefKey strings are
 * combined with "Image" to name the provider settings that TranslateTask and SpeechPlayer read.
 */
package app.translate.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import com.google.gson.internal.Primitives;
import com.google.gson.internal.Streams;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

public final class TranslationUtils {

   public static boolean selectingFromLanguage = true;
   public static String serviceUrl = "";
   public static ArrayList<String> supportedLanguages = new ArrayList<>();
   /**
    * With "Image" appended, prefKeyBase names the translation URL setting and prefKeyLanguage
    * names the speech URL setting.
    */
   public static String prefKeyBase = "YOUR_SECRET_KEY_1";
   public static String prefKeyLanguage = "YOUR_SECRET_KEY_2";
   public static String prefKeyApi = "YOUR_SECRET_KEY_3";

   private static GsonBuilder createGsonBuilder() {
      GsonBuilder builder = new GsonBuilder();
      // Applies to Date fields in both directions; hh is the 12-hour clock and a is the AM/PM
      // marker.
      builder.setDateFormat("M/d/yy hh:mm a");
      return builder;
   }

   /**
    * A null string gives null without calling Gson.
    */
   public static <T> T fromJson(String json, Class<T> clazz) {
      Gson gson = createGsonBuilder().create();
      Object result;
      if (json == null) {
         result = null;
      } else {
         StringReader reader = new StringReader(json);
         result = gson.fromJson(reader, clazz);
      }
      // Wrapping lets primitive classes work: for int.class the cast goes through Integer.class,
      // which matches the boxed result.
      return Primitives.wrap(clazz).cast(result);
   }

   /**
    * A null context returns "" with no toast. An empty clipboard, or an item with no text, throws
    * inside the try, which shows the error toast and returns "".
    */
   public static String getClipboardText(Context context) {
      if (context == null) {
         return "";
      } else {
         ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
         if (clipboardManager != null) {
            try {
               ClipData clipData = clipboardManager.getPrimaryClip();
               return clipData.getItemAt(0).getText().toString();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         showToast(context, "Error. Please try again!");
         return "";
      }
   }

   public static String toJson(Object src) {
      Gson gson = createGsonBuilder().create();
      // A null source is written as the JSON literal null, so the result is the string "null".
      if (src == null) {
         JsonNull jsonNull = JsonNull.INSTANCE;
         StringWriter writer = new StringWriter();
         try {
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            boolean oldLenient = jsonWriter.isLenient();
            jsonWriter.setLenient(true);
            boolean oldHtmlSafe = jsonWriter.isHtmlSafe();
            jsonWriter.setHtmlSafe(gson.htmlSafe());
            boolean oldSerializeNulls = jsonWriter.getSerializeNulls();
            jsonWriter.setSerializeNulls(gson.serializeNulls());

            try {
               Streams.write(jsonNull, jsonWriter);
            } catch (IOException e) {
               throw new JsonIOException(e);
            } finally {
               // The writer's flags are restored even when writing fails.
               jsonWriter.setLenient(oldLenient);
               jsonWriter.setHtmlSafe(oldHtmlSafe);
               jsonWriter.setSerializeNulls(oldSerializeNulls);
            }
         } catch (IOException e) {
            throw new JsonIOException(e);
         }
         return writer.toString();
      }

      Class srcClass = src.getClass();
      StringWriter writer = new StringWriter();
      try {
         JsonWriter jsonWriter = gson.newJsonWriter(writer);
         // The adapter is chosen by the runtime class, so fields declared only in a subclass are
         // still written.
         TypeAdapter adapter = gson.getAdapter(TypeToken.get(srcClass));
         boolean oldLenient = jsonWriter.isLenient();
         jsonWriter.setLenient(true);
         boolean oldHtmlSafe = jsonWriter.isHtmlSafe();
         jsonWriter.setHtmlSafe(gson.htmlSafe());
         boolean oldSerializeNulls = jsonWriter.getSerializeNulls();
         jsonWriter.setSerializeNulls(gson.serializeNulls());

         try {
            adapter.write(jsonWriter, src);
         } catch (IOException e) {
            throw new JsonIOException(e);
         } finally {
            jsonWriter.setLenient(oldLenient);
            jsonWriter.setHtmlSafe(oldHtmlSafe);
            jsonWriter.setSerializeNulls(oldSerializeNulls);
         }
      } catch (IOException e) {
         throw new JsonIOException(e);
      }
      return writer.toString();
   }

   public static void hideKeyboard(Context context, EditText editText) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
   }

   public static void showToast(Context context, String message) {
      Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
   }

   /**
    * The clip is built before the manager check, and the toast reports success or failure either
    * way.
    */
   public static void copyToClipboard(Context context, String label, String text) {
      String message = "";
      ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText(label, text);
      if (clipboardManager != null) {
         clipboardManager.setPrimaryClip(clip);
         message = "Copied";
      } else {
         message = "Error. Please try again!";
      }

      showToast(context, message);
   }

   public static boolean isNetworkAvailable(Context context) {
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A missing connectivity service and the lack of an active network both count as offline.
      NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
      return activeNetworkInfo != null && activeNetworkInfo.isConnected();
   }
}
