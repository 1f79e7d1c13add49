package lyric;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evravio.api.ApiLyric;
import com.evravio.api.Nowplaying;

import app.data.Repository;

/**
 * Holds the lyric and the now playing data for {@link com.evravio.ui.lyric.LyricFragment}.
 */
public class LyricViewModel extends ViewModel {

    /**
     * The process-wide repository, so other screens see the same lyric and now playing data.
     */
    public Repository repository;

    public LyricViewModel() {
        repository = Repository.getInstance();
    }

    /**
     * Only starts a fetch. The result arrives through the lyric live data.
     */
    public void loadLyric(int songId) {
        repository.fetchLyric(songId);
    }

    public LiveData<ApiLyric> getLyric() {
        return repository.getLyric();
    }

    public LiveData<Nowplaying> getNowPlaying() {
        return repository.getNowPlaying();
    }

    /**
     * Asked on each call, not observed; it does not update by itself.
     */
    public boolean isConnected() {
        return repository.hasInternet();
    }
}
