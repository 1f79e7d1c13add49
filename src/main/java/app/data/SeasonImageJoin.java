package app.data;

/**
 * Links a season to one of its images (table DbSeasonImageJoin); the pair is the key.
 */
public class SeasonImageJoin {
    public int seasonId;
    public int imageId;

    /**
     * Stores both ids as given, with no check that either refers to a stored row.
     */
    public SeasonImageJoin(int seasonId, int imageId) {
        this.seasonId = seasonId;
        this.imageId = imageId;
    }

    public int getSeasonId() {
        return this.seasonId;
    }

    public int getImageId() {
        return this.imageId;
    }
}
