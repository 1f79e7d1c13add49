/*
 * Links a season to its podcast and that podcast's images; EpisodeEntry reaches the podcast's
 * image list through the podcast field. Equality and hashing combine both fields.
 */
package app.data;

import java.util.Objects;

public class SeasonWithPodcast {
    public Season season;
    public PodcastWithEpisodes podcast;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SeasonWithPodcast that = (SeasonWithPodcast) o;
        return Objects.equals(this.season, that.season) && Objects.equals(this.podcast, that.podcast);
    }

    public int hashCode() {
        return Objects.hash(this.season, this.podcast);
    }
}
