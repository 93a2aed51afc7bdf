/*
 * Starts playback once the MediaPlayer has finished preparing.
 */
package app.translate.util;

import android.media.MediaPlayer;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
   final SpeechPlayer speechPlayer;

   public MediaPreparedListener(SpeechPlayer speechPlayer) {
      this.speechPlayer = speechPlayer;
   }

   @Override
   public final void onPrepared(MediaPlayer mp) {
      try {
         // Starts the player held by the shared SpeechPlayer rather than the one passed in; any
         // exception is only printed.
         this.speechPlayer.mediaPlayer.start();
      } catch (IllegalStateException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
