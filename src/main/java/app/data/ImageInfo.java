package app.data;

import java.util.Objects;

/**
 * An image as the feeds list it (table DbPodImage): its file and the version it is, e.g. "square"
 * or "medium", which callers read as the image's type or size.
 */
public class ImageInfo {
    public int id;
    public String filename;
    public String version;

    public ImageInfo(int id, String filename, String version) {
        this.id = id;
        this.filename = filename;
        this.version = version;
    }

    public int getId() {
        return this.id;
    }

    /**
     * The stored filename as it is, not a full address.
     */
    public String getUrl() {
        return this.filename;
    }

    public String getType() {
        return this.version;
    }

    public String getSize() {
        return this.version;
    }

    /**
     * All three fields count. The same id with a new filename or version is a different value.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageInfo that = (ImageInfo) o;
        return this.id == that.id && Objects.equals(this.filename, that.filename) && Objects.equals(this.version, that.version);
    }

    /**
     * Uses the same fields as equals.
     */
    public int hashCode() {
        return Objects.hash(this.id, this.filename, this.version);
    }
}
