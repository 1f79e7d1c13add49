package app.data;

/**
 * Links an episode to one of its images (table DbPodcastEpisodeImageJoin); the pair is the key.
 */
public class EpisodeImageJoin {
    /**
     * PodcastDao stores the fields in this order, episodeId then imageId.
     */
    public int episodeId;
    public int imageId;

    public EpisodeImageJoin(int episodeId, int imageId) {
        this.episodeId = episodeId;
        this.imageId = imageId;
    }

    public int getEpisodeId() {
        return this.episodeId;
    }

    public int getImageId() {
        return this.imageId;
    }
}
