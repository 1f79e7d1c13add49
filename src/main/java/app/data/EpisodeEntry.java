package app.data;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * Groups an episode with its season, and the season with its podcast; the play tasks read both
 * fields without checking for null.
 */
public class EpisodeEntry {
    public Episode episode;
    public SeasonWithPodcast season;

    public int getId() {
        return this.episode.getId();
    }

    public Season getSeason() {
        return this.season.season;
    }

    public String getText() {
        return this.episode.getText();
    }

    /**
     * The episode's title is stored in the field named imageUrl (constructor order).
     */
    public String getTitle() {
        return this.episode.getImageUrl();
    }

    /**
     * The episode's date in the feeds' format and time zone, e.g. "2024-03-01T09:30:00".
     */
    public String getIsoDate() {
        if (this.episode.getDate() == null) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
        return formatter.format(this.episode.getDate());
    }

    /**
     * The podcast's images (the feeds call image lists "tags" and "episodes").
     */
    public List<ImageInfo> getTags() {
        return this.season.podcast.images;
    }
}
