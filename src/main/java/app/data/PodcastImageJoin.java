package app.data;

/**
 * Links a podcast to one of its images (table DbPodcastImageJoin); the pair is the key.
 */
public class PodcastImageJoin {
    public int podcastId;
    public int imageId;

    /**
     * Neither id is checked here; the pair is stored as given.
     */
    public PodcastImageJoin(int podcastId, int imageId) {
        this.podcastId = podcastId;
        this.imageId = imageId;
    }

    public int getPodcastId() {
        return this.podcastId;
    }

    public int getImageId() {
        return this.imageId;
    }
}
