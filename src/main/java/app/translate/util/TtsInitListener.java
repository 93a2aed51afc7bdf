/*
 * Handles the start-up result of the shared SpeechPlayer's TextToSpeech engine. On success it
 * marks the player ready, records the engine's current voice and installs an utterance progress
 * listener, and only then calls the optional ready callback, so that callback can start speaking
 * at once. Nothing happens if the player's engine field is still null when the result arrives.
 */
package app.translate.util;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
   final SpeechPlayer speechPlayer;
   final SpeechPlayer.SpeechInitCallback callback;

   public TtsInitListener(SpeechPlayer speechPlayer, SpeechPlayer.SpeechInitCallback callback) {
      this.speechPlayer = speechPlayer;
      this.callback = callback;
   }

   @Override
   public final void onInit(int status) {
      if (this.speechPlayer.tts != null) {
         // A failed start sets ready to false, and the callback is not called.
         if (status == TextToSpeech.SUCCESS) {
            this.speechPlayer.ready = true;
            this.speechPlayer.voice = this.speechPlayer.tts.getVoice();
            // Progress callbacks are posted to the UI thread through the activity, and only when
            // both a speech listener and an activity are set.
            this.speechPlayer.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
               @Override
               public final void onDone(String utteranceId) {
                  // An utterance ended by stopSpeaking is not reported as done.
                  if (speechPlayer.speechListener != null && speechPlayer.activity != null && !speechPlayer.stoppedByUser) {
                     speechPlayer.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                        }
                     });
                  }

                  // Cleared after every finished utterance, so one user stop affects only one done
                  // callback.
                  speechPlayer.stoppedByUser = false;
               }

               @Override
               public final void onError(String utteranceId) {
                  if (speechPlayer.speechListener != null && speechPlayer.activity != null) {
                     speechPlayer.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                        }
                     });
                  }

               }

               @Override
               public final void onStart(String utteranceId) {
                  if (speechPlayer.speechListener != null && speechPlayer.activity != null) {
                     speechPlayer.activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                        }
                     });
                  }

               }
            });

            if (this.callback != null) {
               this.callback.onReady();
            }
         } else {
            this.speechPlayer.ready = false;
         }

      }
   }
}
