package app.player2;

import app.player.AudioPlayer;
import app.player.PlayerState;

/**
 * Notified of each state the player is set to.
 */
public interface StateListener {
   /**
    * Receives the player too, so one listener can serve several players.
    */
   void onStateChanged(AudioPlayer player, PlayerState state);
}
