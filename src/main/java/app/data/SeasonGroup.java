/*
 * Groups a season with its episode groups and images, comparing all three for equality and sorting
 * groups the way Season does.
 */
package app.data;

import java.util.List;
import java.util.Objects;

public class SeasonGroup implements Comparable<SeasonGroup> {
    public List<EpisodeGroup> episodes;
    public List<ImageInfo> images;
    public Season season;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SeasonGroup that = (SeasonGroup) o;
        return Objects.equals(this.season, that.season) && Objects.equals(this.episodes, that.episodes) && Objects.equals(this.images, that.images);
    }

    public int hashCode() {
        return Objects.hash(this.season, this.episodes, this.images);
    }

    /**
     * Integer.compare with its arguments reversed gives descending podcastId, so 5 sorts before 3.
     * Within one podcast the later season date comes first, and a null date throws
     * NullPointerException.
     */
    public int compareSeasons(SeasonGroup podcastGroup) {
        if (this.season.getPodcastId() == podcastGroup.season.getPodcastId()) {
            return podcastGroup.season.getDate().compareTo(this.season.getDate());
        }
        return Integer.compare(podcastGroup.season.getPodcastId(), this.season.getPodcastId());
    }

    public int compareTo(SeasonGroup podcastGroup) {
        return compareSeasons(podcastGroup);
    }
}
