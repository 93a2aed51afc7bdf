/*
 * Holds one shared set of speech state: a TextToSpeech engine, a MediaPlayer, the activity and
 * context they use, and flags that the listener classes in this package read and write.
 * TtsInitListener sets ready and voice once the engine starts, the media listeners start playback
 * or report errors, and buildUrl turns text into a request URL. The context must be set before
 * buildUrl or the media error listener runs.
 */
package app.translate.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class SpeechPlayer {

   private static final SpeechPlayer INSTANCE = new SpeechPlayer();
   public TextToSpeech tts;
   public MediaPlayer mediaPlayer;
   public Activity activity;
   public Context context;
   public boolean ready = false;
   public boolean speaking = false;
   public SpeechListener speechListener;
   public Locale locale;
   public Voice voice;
   /**
    * Set by stopSpeaking before it stops the engine, so the next utterance-done callback skips its
    * UI notice; that callback then clears the flag.
    */
   boolean stoppedByUser = false;
   private String template;

   private SpeechPlayer() {
   }

   public static SpeechPlayer getInstance() {
      return INSTANCE;
   }

   // Fills "**" with the language and "##" with the URL-encoded text.
   public final String buildUrl(String text, String lang) {
      // Example: lang "fr" and text "a b" turn "**" into "fr" and "##" into "a+b". If encoding
      // fails, the template comes back unfilled. The template is read once from the provider
      // settings.
      if (this.template == null) {
         this.template = ConfigReader.read(this.context, "provider", TranslationUtils.prefKeyLanguage + "Image");
      }
      String url = this.template;
      try {
         url = url.replace("**", lang).replace("##", URLEncoder.encode(text, "UTF-8"));
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }

      return url;
   }

   /**
    * Each part acts only on an active engine: the speech engine is stopped only while it is
    * speaking, and the media player is paused and released only while it is playing. Exceptions
    * from either are printed and swallowed.
    */
   public final void stopSpeaking() {
      try {
         if (this.tts != null && this.tts.isSpeaking()) {
            this.stoppedByUser = true;
            this.tts.stop();
         }

         if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.mediaPlayer.release();
         }
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public interface SpeechInitCallback {
      void onReady();
   }

   public interface SpeechListener {
   }
}
