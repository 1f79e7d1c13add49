package app.data;

import java.util.List;
import java.util.Objects;

public class PodcastGroup {
    public List<Object> seasons;
    public PodcastWithEpisodes podcast;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PodcastGroup that = (PodcastGroup) o;
        // Equality covers the podcast, its images and the season list as a whole.
        return Objects.equals(this.podcast, that.podcast) && Objects.equals(this.seasons, that.seasons);
    }

    public int hashCode() {
        return Objects.hash(this.podcast, this.seasons);
    }
}
