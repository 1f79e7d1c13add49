/*
 * Callback that receives the player and its new source string when the source changes.
 */
package app.player2;

import app.player.AudioPlayer;

public interface SourceListener {
   void onSourceChanged(AudioPlayer player, String source);
}
