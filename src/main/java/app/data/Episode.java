/*
 * Holds one podcast episode as public fields with getters and orders episodes newest first by
 * date. Duration and playCount are kept as whole seconds and converted to milliseconds on request.
 * equals and hashCode cover all thirteen fields, so any changed field makes an episode differ from
 * its old copy.
 */
package app.data;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Date;
import java.util.Objects;

public class Episode implements Comparable<Episode> {
    /**
     * contentsEqual compares full contents through equals; idsEqual compares ids only.
     */
    public static final DiffUtil.ItemCallback DIFF_CALLBACK = new DiffUtil.ItemCallback() {
        @Override
        public boolean areContentsTheSame(Object oldEntity, Object newEntity) {
            // Both arguments are cast to Episode, so a list that mixes in other types throws
            // ClassCastException here.
            return contentsEqual((Episode) oldEntity, (Episode) newEntity);
        }

        @Override
        public boolean areItemsTheSame(Object oldEntity, Object newEntity) {
            return idsEqual((Episode) oldEntity, (Episode) newEntity);
        }

        public boolean contentsEqual(Episode episode, Episode newItem) {
            return episode.equals(newItem);
        }

        public boolean idsEqual(Episode episode, Episode newItem) {
            return episode.getId() == newItem.getId();
        }
    };
    public Date date;
    public String description;
    public int duration;
    public int id;
    public int seasonId;
    public String title;
    public String url;
    public Date pubDate;
    public int playCount;
    public String slug;
    public String tags;
    public String text;
    public String imageUrl;


    /**
     * Stores every argument as given with no checks. The parameter order differs from the field
     * declaration order, so callers must pass title and description before date, and url after
     * duration.
     */
    public Episode(int id, int seasonId, String title, String description, Date date, int duration, String url, Date pubDate, int playCount, String slug
            , String tags, String text, String imageUrl) {
        this.id = id;
        this.seasonId = seasonId;
        this.title = title;
        this.description = description;
        this.date = date;
        this.duration = duration;
        this.url = url;
        this.pubDate = pubDate;
        this.playCount = playCount;
        this.slug = slug;
        this.tags = tags;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    /**
     * Compares the other episode's date against this one, so an episode dated later sorts before
     * an earlier one. A null date on either side throws NullPointerException.
     */
    public int compareByDate(Episode episode) {
        return episode.getDate().compareTo(getDate());
    }

    public int compareTo(Episode episode) {
        return compareByDate(episode);
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public Date getDate() {
        return this.date;
    }

    public String getUrl() {
        return this.url;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getId() {
        return this.id;
    }

    public int getSeasonId() {
        return this.seasonId;
    }

    public Date getPubDate() {
        return this.pubDate;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public String getSlug() {
        return this.slug;
    }

    public String getTags() {
        return this.tags;
    }

    public String getText() {
        return this.text;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * The stored listening position (secondsListened) in milliseconds, as the player takes it.
     */
    public long getPositionMillis() {
        return this.playCount * 1000L;
    }

    /**
     * The 1000L literal makes the multiplication long, so large values cannot overflow int:
     * 3,000,000 seconds gives 3,000,000,000 ms, which is past Integer.MAX_VALUE.
     */
    public long getDurationMillis() {
        return this.duration * 1000L;
    }

    /**
     * Requires the exact same class, so an instance of a subclass never equals an Episode.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Episode other = (Episode) obj;
        return this.id == other.id && this.seasonId == other.seasonId && this.duration == other.duration && this.playCount == other.playCount && Objects.equals(this.title, other.title) && Objects.equals(this.description, other.description) && Objects.equals(this.date, other.date) && Objects.equals(this.url, other.url) && Objects.equals(this.pubDate, other.pubDate) && Objects.equals(this.slug, other.slug) && Objects.equals(this.tags, other.tags) && Objects.equals(this.text, other.text) && Objects.equals(this.imageUrl, other.imageUrl);
    }

    public int hashCode() {
        return Objects.hash(this.id, this.seasonId, this.title, this.description, this.date, this.duration, this.url, this.pubDate, this.playCount, this.slug, this.tags, this.text, this.imageUrl);
    }
}
