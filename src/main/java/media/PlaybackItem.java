package media;

/**
 * Something a player can be given to play (AudioPlayer.setTrack); StationItem is the kind that
 * StreamPlayer plays.
 */
public interface PlaybackItem {
}
