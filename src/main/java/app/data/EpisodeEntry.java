package app.data;

/**
 * Groups an episode with its season, and the season with its podcast; the play tasks read both
 * fields without checking for null.
 */
public class EpisodeEntry {
    public Episode episode;
    public SeasonWithPodcast season;
}
