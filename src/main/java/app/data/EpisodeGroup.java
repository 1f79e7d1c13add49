package app.data;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;
import java.util.Objects;

public class EpisodeGroup implements Comparable<EpisodeGroup> {
    /**
     * Contents and identity both look only at the episode, so changes to items never trigger a
     * rebind.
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
            // A null episode on the old item throws NullPointerException here.
            return podcastGroup.episode.equals(newItem.episode);
        }

        public boolean idsEqual(EpisodeGroup podcastGroup, EpisodeGroup newItem) {
            return podcastGroup.episode.getId() == newItem.episode.getId();
        }
    };
    public Episode episode;
    public List<ImageInfo> items;

    public int compareByDate(EpisodeGroup episodeGroup) {
        // Newest episode first; both groups need a non-null episode and date.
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
        // Unlike the diff callback, equals also compares items.
        return Objects.equals(this.episode, that.episode) && Objects.equals(this.items, that.items);
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.episode, this.items});
    }
}
