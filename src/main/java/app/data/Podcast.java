/*
 * Holds one podcast row and orders podcasts by most recent update first. The constructor stores
 * its date argument as lastUpdateDate and always starts lastListened as null. lastUpdateDate is
 * the only field with a setter; Repository uses it to wind a podcast's date back to its newest
 * stored episode when an episode fetch stores nothing. equals and hashCode cover all ten fields.
 */
package app.data;

import java.util.Date;
import java.util.Objects;

public class Podcast implements Comparable<Podcast> {
    public String author;
    public Date lastListened;
    public Date lastUpdateDate;
    public String description;
    public int id;
    /**
     * Repository's podcast parser always passes 0 for this field.
     */
    public int position;
    public String slug;
    public String tags;
    public String text;
    public String title;


    public Podcast(int id, String author, Date date, String description, int position, String slug, String tags, String text, String title) {
        this.id = id;
        this.author = author;
        this.lastListened = null;
        this.lastUpdateDate = date;
        this.description = description;
        this.position = position;
        this.slug = slug;
        this.tags = tags;
        this.text = text;
        this.title = title;
    }

    /**
     * Descending by lastUpdateDate: the podcast updated later sorts first, and
     * Repository.fetchEpisodesFor sends its requests in this order. A null lastUpdateDate throws
     * NullPointerException.
     */
    public int compareByDate(Podcast podcast) {
        return podcast.lastUpdateDate.compareTo(this.lastUpdateDate);
    }


    public int compareTo(Podcast podcast) {
        return compareByDate(podcast);
    }

    public String getAuthor() {
        return this.author;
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
        Podcast other = (Podcast) obj;
        return this.id == other.id && this.position == other.position && Objects.equals(this.author, other.author) && Objects.equals(this.lastListened, other.lastListened) && Objects.equals(this.lastUpdateDate, other.lastUpdateDate) && Objects.equals(this.description, other.description) && Objects.equals(this.slug, other.slug) && Objects.equals(this.tags, other.tags) && Objects.equals(this.text, other.text) && Objects.equals(this.title, other.title);
    }

    public String getDescription() {
        return this.description;
    }

    public Date getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    public int hashCode() {
        return Objects.hash(this.id, this.author, this.lastListened, this.lastUpdateDate, this.description, this.position, this.slug, this.tags, this.text, this.title);
    }

    public int getId() {
        return this.id;
    }

    public int getPosition() {
        return this.position;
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

    public String getTitle() {
        return this.title;
    }

    public void setLastUpdateDate(Date date) {
        this.lastUpdateDate = date;
    }

    public String toString() {
        // Labelled DbPodcast, and prints the id under the name podcastId.
        return "DbPodcast{podcastId=" + this.id + ", author='" + this.author + '\'' + ", lastListened=" + this.lastListened + ", lastUpdateDate=" + this.lastUpdateDate + ", description='" + this.description + '\'' + ", position=" + this.position + ", slug='" + this.slug + '\'' + ", tags='" + this.tags + '\'' + ", text='" + this.text + '\'' + ", title='" + this.title + '\'' + '}';
    }
}
