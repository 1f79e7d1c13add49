package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.evravio.api.Nowplaying;

import java.util.List;

import app.data.Playlist;
import app.data.Repository;

/**
 * Holds one podcast with its seasons and episodes, and the now playing data, for the podcast
 * detail screen.
 */
public class PodcastDetailViewModel extends ViewModel {

    public Repository repository;

    public PodcastDetailViewModel() {
        repository = Repository.getInstance();
    }

    /**
     * The podcast with this id, or null while it is not stored; follows the database.
     */
    @SuppressWarnings("unchecked")
    public LiveData<Playlist> getPodcast(int podcastId) {
        // Each call returns a new LiveData that scans the whole list again on every change to the
        // podcasts.
        final LiveData<List<Playlist>> podcasts = repository.getPodcasts();
        return Transformations.map(podcasts, list -> {
            if (list != null) {
                for (Playlist playlist : list) {
                    // If ids repeat, the first podcast in list order wins.
                    if (playlist.podcast.podcast.getId() == podcastId) {
                        return playlist;
                    }
                }
            }
            // Also emitted when the list itself is null, so observers must handle null.
            return null;
        });
    }

    public LiveData<Nowplaying> getNowPlaying() {
        return repository.getNowPlaying();
    }

    public boolean hasInternet() {
        return repository.hasInternet();
    }

    /**
     * Called when the episode list has been scrolled to its end, with how many episodes it holds:
     * fetches the podcast's next episodes after those.
     */
    public void fetchNextEpisodes(int podcastId, int totalItemsCount) {
        repository.fetchNextPodcastEpisodes(podcastId, totalItemsCount);
    }
}
