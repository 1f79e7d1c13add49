package app.player2;

import app.player.AudioPlayer;
import app.player.PlayerState;

/**
 * Binds a source to the player for the given state.
 */
public interface SourceBinder {
   void bindSource(AudioPlayer player, PlayerState state);
}
