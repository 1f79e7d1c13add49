/*
 * Pairs an episode with its image list for display lists, ordering groups newest first by the
 * episode's date. Equality and hashing combine the episode and the list, so a change to either one
 * counts as changed content. Row identity rests on the episode id alone.
 */
package app.data;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

public class EpisodeGroup implements Comparable<EpisodeGroup> {
    /**
     * Contents compare the episode and its items, so a changed item list is rebound; identity looks
     * only at the episode.
     */
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return contentsEqual((EpisodeGroup) oldItem, (EpisodeGroup) newItem);
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return idsEqual((EpisodeGroup) oldItem, (EpisodeGroup) newItem);
        }

        public boolean contentsEqual(EpisodeGroup podcastGroup, EpisodeGroup newItem) {
            return podcastGroup.equals(newItem);
        }

        public boolean idsEqual(EpisodeGroup podcastGroup, EpisodeGroup newItem) {
            // Reads episode directly, so a group whose episode is null throws NullPointerException
            // here.
            return podcastGroup.episode.getId() == newItem.episode.getId();
        }
    };
    public Episode episode;
    public List<ImageInfo> items;

    /**
     * Same descending order as Episode.compareByDate: the later episode date sorts first. A null
     * episode or date throws NullPointerException.
     */
    public int compareByDate(EpisodeGroup episodeGroup) {
        return episodeGroup.episode.getDate().compareTo(this.episode.getDate());
    }

    public int compareTo(EpisodeGroup episodeGroup) {
        return compareByDate(episodeGroup);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EpisodeGroup that = (EpisodeGroup) o;
        // The diff callback's contents check is this equality.
        return Objects.equals(this.episode, that.episode) && Objects.equals(this.items, that.items);
    }

    public int hashCode() {
        return Objects.hash(this.episode, this.items);
    }
}
