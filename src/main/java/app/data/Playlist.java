/*
 * Holds one podcast, with its images, and its seasons as one group, so a list can diff whole
 * podcasts. Identity is the inner podcast's id, and content equality covers the podcast and every
 * season group.
 */
package app.data;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

public class Playlist {
    /**
     * The same podcast is the same item; its contents changed when anything in the group differs.
     */
    public static final DiffUtil.ItemCallback<Playlist> DIFF_CALLBACK = new DiffUtil.ItemCallback<Playlist>() {
        @Override
        public boolean areItemsTheSame(Playlist oldItem, Playlist newItem) {
            // Reads the Podcast inside PodcastWithEpisodes; both items must have it set.
            return oldItem.podcast.podcast.getId() == newItem.podcast.podcast.getId();
        }

        @Override
        public boolean areContentsTheSame(Playlist oldItem, Playlist newItem) {
            // Delegates to equals below, so it depends on PodcastWithEpisodes and SeasonGroup
            // equality.
            return oldItem.equals(newItem);
        }
    };
    public List<SeasonGroup> seasons;
    public PodcastWithEpisodes podcast;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Playlist that = (Playlist) o;
        // Objects.equals also holds when both fields are null.
        return Objects.equals(this.podcast, that.podcast) && Objects.equals(this.seasons, that.seasons);
    }

    public int hashCode() {
        // Hashes the same two fields equals compares, keeping the two consistent.
        return Objects.hash(this.podcast, this.seasons);
    }
}
