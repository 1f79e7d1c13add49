/*
 * Holds one podcast season and orders seasons grouped by podcastId, highest first, with the newest
 * date first within a podcast. The constructor stores its arguments as given, and equals and
 * hashCode cover all seven fields.
 */
package app.data;

import java.util.Date;
import java.util.Objects;

public class Season implements Comparable<Season> {
    public Date date;
    public int id;
    public String imageUrl;
    public int podcastId;
    /**
     * Repository's podcast parser stores the owning podcast's id in this field.
     */
    public int position;
    public String slug;
    public String title;

    public Season(int id, int podcastId, String title, String slug, String imageUrl, int position, Date date) {
        this.id = id;
        this.podcastId = podcastId;
        this.title = title;
        this.slug = slug;
        this.imageUrl = imageUrl;
        this.position = position;
        this.date = date;
    }

    /**
     * Example: for podcastIds 3 and 5, the season with 3 compares as 1, so 5 sorts first. Equal
     * podcastIds compare dates, with the later date first. A null date throws
     * NullPointerException.
     */
    public int compareSeasons(Season season) {
        if (getPodcastId() == season.getPodcastId()) {
            return season.getDate().compareTo(getDate());
        }
        return season.getPodcastId() >= getPodcastId() ? 1 : -1;
    }

    public int compareTo(Season season) {
        return compareSeasons(season);
    }

    public Date getDate() {
        return this.date;
    }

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
        Season other = (Season) obj;
        return this.id == other.id && this.podcastId == other.podcastId && this.position == other.position && Objects.equals(this.title, other.title) && Objects.equals(this.slug, other.slug) && Objects.equals(this.imageUrl, other.imageUrl) && Objects.equals(this.date, other.date);
    }

    public String getTitle() {
        return this.title;
    }

    public int getPosition() {
        return this.position;
    }

    public int hashCode() {
        return Objects.hash(this.id, this.podcastId, this.title, this.slug, this.imageUrl, this.position, this.date);
    }

    public int getId() {
        return this.id;
    }

    public int getPodcastId() {
        return this.podcastId;
    }

    public String getSlug() {
        return this.slug;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
}
