package viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evravio.api.Nowplaying;
import com.evravio.database.DbRadio;

import app.data.Repository;

/**
 * Holds the now playing data, its cover and the station for
 * {@link com.evravio.ui.bigplayer.BigPlayerFragment}.
 */
public class BigPlayerViewModel extends ViewModel {

    public Repository repository;
    public LiveData<Nowplaying> nowPlayingLiveData;
    public LiveData<Bitmap> coverLiveData;

    public BigPlayerViewModel() {
        repository = Repository.getInstance();
        // Both are the repository's shared live data, taken once here, so they update with every
        // other screen observing them.
        nowPlayingLiveData = repository.getNowPlaying();
        coverLiveData = repository.getCoverImage();
    }

    public LiveData<Nowplaying> getNowPlayingLiveData() {
        return nowPlayingLiveData;
    }

    public LiveData<Bitmap> getCoverLiveData() {
        return coverLiveData;
    }

    /**
     * The station is read fresh on each call.
     */
    public DbRadio getStation() {
        // Not observed: a station change shows up only on the next call.
        return repository.getLastRadio();
    }

    public boolean isOnline() {
        // Asked on each call, not observed.
        return repository.hasInternet();
    }
}
