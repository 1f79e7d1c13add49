package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.data.Playlist;
import app.data.Repository;

/**
 * Holds the podcasts, each with its seasons and episodes, for the podcasts screen.
 */
public class PodcastListViewModel extends ViewModel {

    public Repository repository;
    public LiveData<List<Playlist>> podcasts;

    @SuppressWarnings("unchecked")
    public PodcastListViewModel() {
        repository = Repository.getInstance();
        // Taken once here, so every observer shares this one LiveData for the ViewModel's life.
        podcasts = repository.getPodcasts();
    }

    public LiveData<List<Playlist>> getPodcasts() {
        return podcasts;
    }

    public boolean hasInternet() {
        return repository.hasInternet();
    }

    /**
     * Called when a podcast's row has been scrolled to its end, with the podcast and how many of
     * its episodes the row holds: fetches the podcast's next episodes after those.
     */
    public void fetchNextEpisodes(int podcastId, int itemCount) {
        repository.fetchNextPodcastEpisodes(podcastId, itemCount);
    }
}
