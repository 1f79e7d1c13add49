/*
 * Pairs a season with its images. Equality and hashing combine both, so two bundles match only
 * when the season and the whole image list are equal.
 */
package app.data;

import java.util.List;
import java.util.Objects;

public class SeasonBundle {
    public Season season;
    public List<ImageInfo> images;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SeasonBundle that = (SeasonBundle) o;
        return Objects.equals(season, that.season) && Objects.equals(images, that.images);
    }

    @Override
    public int hashCode() {
        return Objects.hash(season, images);
    }
}
