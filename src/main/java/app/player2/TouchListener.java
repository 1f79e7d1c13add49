package app.player2;

import app.player.AudioPlayer;

/**
 * The return value reports whether the touch was handled.
 */
public interface TouchListener {
   boolean onTouchEvent(AudioPlayer player, int first, int second);
}
