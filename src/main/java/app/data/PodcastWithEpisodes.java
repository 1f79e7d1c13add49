/*
 * Groups a podcast with its image list; equality and hashing combine both fields. EpisodeEntry and
 * the repository's play tasks reach the podcast's images through this class.
 */
package app.data;

import java.util.List;
import java.util.Objects;

public class PodcastWithEpisodes {
    public Podcast podcast;
    /**
     * The podcast's images; the play tasks search it for the "square" image.
     */
    public List<ImageInfo> images;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PodcastWithEpisodes that = (PodcastWithEpisodes) o;
        return Objects.equals(this.podcast, that.podcast) && Objects.equals(this.images, that.images);
    }

    public int hashCode() {
        return Objects.hash(this.podcast, this.images);
    }
}
