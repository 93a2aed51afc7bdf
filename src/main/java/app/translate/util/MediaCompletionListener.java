package app.translate.util;

import android.media.MediaPlayer;

/**
 * Receives the end of playback for the shared SpeechPlayer. The shared listener is read only when
 * one is set.
 */
public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
   final SpeechPlayer speechPlayer;

   public MediaCompletionListener(SpeechPlayer speechPlayer) {
      this.speechPlayer = speechPlayer;
   }

   @Override
   public final void onCompletion(MediaPlayer mp) {
      if (this.speechPlayer.speechListener != null) {
         SpeechPlayer.SpeechListener listener = this.speechPlayer.speechListener;
      }

   }
}
