package app.data;

import android.content.Intent;

import app.logging.Logger;
import app.radio.DefaultRadio;

import com.evravio.database.DbRadio;

import java.util.Date;

public class Repository {

    public class PlayEpisodeTask implements Runnable {
        private final Repository repository;
        private final EpisodeEntry entry;
        private final Intent playIntent;

        public PlayEpisodeTask(Repository repository, EpisodeEntry entry, Intent playIntent) {
            this.repository = repository;
            this.entry = entry;
            this.playIntent = playIntent;
        }

        @Override
        public void run() {
            // A null entry means no episode was found; the code then switches to the default radio
            // instead.
            if (entry != null) {
                String squareImage = null;
                // The first image with type "square" is used; if none exists the square image
                // passed on is null.
                for (ImageInfo image : entry.season.podcast.episodes) {
                    if (image.getType().equals("square")) {
                        squareImage = image.getUrl();
                        break;
                    }
                }

                // The start position can arrive as a string or an int extra; an int that is
                // missing becomes "-1".
                String playbackPosition = playIntent.getStringExtra("MP3_PLAYLIST_PODCAST_START_POS");
                if (playbackPosition == null || playbackPosition.isEmpty()) {
                    playbackPosition = String.valueOf(playIntent.getIntExtra("MP3_PLAYLIST_PODCAST_START_POS", -1));
                }

                // The id has the form PODCAST_EPISODE_ID_<podcast>_<episode>_<position>; for
                // example podcast 12, episode 345 and start position 90 give
                // "PODCAST_EPISODE_ID_12_345_90".
                repository.applyNowPlayingInfo(
                    "PODCAST_EPISODE_ID_"
                        + entry.season.podcast.podcast.getId()
                        + "_"
                        + entry.episode.getId()
                        + "_"
                        + playbackPosition,
                    entry.episode.getImageUrl(),
                    null,
                    squareImage,
                    entry.season.podcast.podcast.getTitle(),
                    entry.season.podcast.podcast.getSlug()
                        + "/"
                        + entry.season.season.getImageUrl()
                        + "/"
                        + entry.episode.getSlug()
                );

                return;
            }

            // No episode found: fall back to the default radio stream.
            Intent radioIntent = new Intent();
            radioIntent.setAction("PLAY_RADIO_ACTION");
            DbRadio radio = DefaultRadio.radio;
            radioIntent.putExtra("HLS_STREAM_RADIO", radio);
            radioIntent.putExtra("RADIO_SLUG", radio.getSlug());

            // The last intent is saved before the refresh so the timer sees the radio and not the
            // missing episode.
            repository.saveLastIntent(radioIntent);
            repository.nowPlayingTimer.refresh();
        }
    }

    public class PodcastFallbackTask implements Runnable {
        private final Repository repository;
        private final EpisodeEntry entry;

        public PodcastFallbackTask(Repository repository, EpisodeEntry entry) {
            this.repository = repository;
            this.entry = entry;
        }

        @Override
        public void run() {
            if (entry != null) {
                String squareImage = null;
                for (ImageInfo image : entry.season.podcast.episodes) {
                    if (image.getType().equals("square")) {
                        squareImage = image.getUrl();
                        break;
                    }
                }

                // Same id format as when playing an episode, but the position is always fixed at
                // 0.
                repository.applyNowPlayingInfo(
                    "PODCAST_EPISODE_ID_"
                        + entry.season.podcast.podcast.getId()
                        + "_"
                        + entry.episode.getId()
                        + "_0",
                    entry.episode.getImageUrl(),
                    null,
                    squareImage,
                    entry.season.podcast.podcast.getTitle(),
                    entry.season.podcast.podcast.getSlug()
                        + "/"
                        + entry.season.season.getImageUrl()
                        + "/"
                        + entry.episode.getSlug()
                );

                return;
            }

            Logger.getInstance().log(
                "could not find the podcast playing "
                + repository.timeFormat.format(new Date((new Date()).getTime() + repository.serverTimeOffset))
            );
        }
    }
}
