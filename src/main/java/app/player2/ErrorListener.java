package app.player2;

import app.player.AudioPlayer;

/**
 * Notified of a playback error with its error code; the return value reports whether the error
 * was handled.
 */
public interface ErrorListener {
   /**
    * what and extra are handed on as the player reports them.
    */
   boolean onError(AudioPlayer player, int what, int extra);
}
