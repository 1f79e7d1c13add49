package media;

/**
 * A radio station for StreamPlayer.setTrack: its stream URL, or when that is empty its station
 * id, which StreamPlayer turns into a stream through the load balancers.
 */
public class StationItem implements PlaybackItem {
    private final int stationId;
    private final String url;

    public StationItem(int stationId, String url) {
        this.stationId = stationId;
        // The url may be empty; then only the station id identifies the stream.
        this.url = url;
    }

    public int getStationId() {
        return stationId;
    }

    public String getUrl() {
        return url;
    }
}
