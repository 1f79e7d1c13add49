package app.player2;

/**
 * Basic playback commands exposed by a player.
 */
public interface PlaybackControls {
   void play();

   boolean isPlaying();

   void setMuted(boolean muted);

   void setVolume(float volume);
}
