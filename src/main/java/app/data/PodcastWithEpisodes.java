package app.data;

import java.util.List;
import java.util.Objects;

public class PodcastWithEpisodes {
    public Podcast podcast;
    /**
     * Despite the field name, this list holds ImageInfo, and the play tasks search it for the
     * "square" image.
     */
    public List<ImageInfo> episodes;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PodcastWithEpisodes that = (PodcastWithEpisodes) o;
        return Objects.equals(this.podcast, that.podcast) && Objects.equals(this.episodes, that.episodes);
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.podcast, this.episodes});
    }
}
