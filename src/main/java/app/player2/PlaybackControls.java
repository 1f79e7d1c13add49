/*
 * Contract for starting playback, pausing it, querying its state and setting the volume.
 */
package app.player2;

public interface PlaybackControls {
   void play();

   boolean isPlaying();

   void pause(boolean maintainNotification);

   void setVolume(float volume);
}
