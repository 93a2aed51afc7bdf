/*
 * Fetches a translation over HTTP on a background thread and hands the result to a callback on the
 * UI thread. The caller sets fromCode, toCode and text before calling execute, and the execute
 * arguments are ignored. The URL template is read once into the shared
 * TranslationUtils.serviceUrl, filled with the language codes, and the encoded text is appended to
 * it. The reply is parsed as nested JSON arrays, and any failure along the way yields an empty
 * string.
 */
package app.translate.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;

public final class TranslateTask extends AsyncTask<String, Void, String> {
   public String fromCode = "";
   public String text = "";
   public String toCode = "";
   private TranslateCallback listener;

   public TranslateTask(Context context, TranslateCallback callback) {
      this.listener = callback;
      if (TranslationUtils.serviceUrl.equals("")) {
         TranslationUtils.serviceUrl = ConfigReader.read(context, "provider", TranslationUtils.prefKeyBase + "Image");
      }

   }

   private String fetchTranslation() {
      // Here "##" takes the source code and "**" the target code. With fromCode "en", toCode "de"
      // and text "hi there", both codes are placed in the template and "hi+there" is appended at
      // the end.
      String baseUrl = TranslationUtils.serviceUrl.replace("##", this.fromCode).replace("**", this.toCode);
      StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append(baseUrl);

      try {
         urlBuilder.append(URLEncoder.encode(this.text, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }

      HttpURLConnection connection;
      try {
         connection = (HttpURLConnection) new URL(urlBuilder.toString()).openConnection();
      } catch (IOException e) {
         e.printStackTrace();
         connection = null;
      }

      // The header must be set before getInputStream, which opens the connection.
      connection.setRequestProperty("User-Agent", "Mozilla/5.0");
      BufferedReader reader;
      try {
         reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      } catch (IOException e) {
         e.printStackTrace();
         reader = null;
      }

      StringBuffer response = new StringBuffer();

      while(true) {
         String line;

         try {
            line = reader.readLine();
         } catch (IOException e) {
            e.printStackTrace();
            line = null;
         }

         if (line == null) {
            break;
         }

         // Lines are joined without newlines, which the JSON parse does not need.
         response.append(line);
      }

      try {
         reader.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      return parseTranslation(response.toString());
   }

   // Joins the first element of each entry in the response's first array.
   private static String parseTranslation(String response) {
      String result = "";

      try {
         JSONArray sentences = (new JSONArray(response)).getJSONArray(0);
         for (int i = 0; i < sentences.length(); i++) {
            // For example, [[["Hallo","hello"],["Welt","world"]]] gives "Hallo Welt". JSON null
            // entries read as the string "null" and are skipped.
            String part = sentences.getJSONArray(i).getString(0);
            if (part != null && !part.equals("null")) {
               result = result + " " + part;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result.trim();
   }

   /**
    * Turns any exception thrown during the fetch into an empty result, so onPostExecute always
    * receives a string.
    */
   private String requestTranslation() {
      try {
         return this.fetchTranslation();
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   @Override
   public final String doInBackground(String... params) {
      return this.requestTranslation();
   }

   @Override
   public final void onPostExecute(String result) {
      this.listener.onTranslated(result);
   }

   public interface TranslateCallback {
      void onTranslated(String translation);
   }
}
