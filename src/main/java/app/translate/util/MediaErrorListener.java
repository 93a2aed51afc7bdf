/*
 * Shows a toast through the shared SpeechPlayer's context when playback fails.
 */
package app.translate.util;

import android.media.MediaPlayer;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
   final SpeechPlayer speechPlayer;

   public MediaErrorListener(SpeechPlayer speechPlayer) {
      this.speechPlayer = speechPlayer;
   }

   @Override
   public final boolean onError(MediaPlayer mp, int what, int extra) {
      TranslationUtils.showToast(this.speechPlayer.context, "Coming Soon!");
      // Returning true marks the error as handled, so MediaPlayer does not go on to call its
      // completion listener.
      return true;
   }
}
