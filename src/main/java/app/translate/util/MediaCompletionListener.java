package app.translate.util;

import android.media.MediaPlayer;

/**
 * Receives the end of playback for the shared SpeechPlayer.
 */
public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
   final SpeechPlayer speechPlayer;

   public MediaCompletionListener(SpeechPlayer speechPlayer) {
      this.speechPlayer = speechPlayer;
   }

   @Override
   public final void onCompletion(MediaPlayer mp) {
   }
}
