/*
 * Gives PassouFragment the repository's log, player-state and now-playing LiveData, taken once in
 * the constructor, and forwards log loading and config lookups to the shared repository.
 */
package passou;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;

import app.data.Repository;
import com.evravio.database.DbRadio;

/**
 * Holds the passou log, the player state and the now playing data for {@link PassouFragment}.
 */
public class PassouViewModel extends ViewModel  {

    /**
     * Shared data repository.
     */
    public Repository repository;
    /**
     * These LiveData are untyped, so callers cast their values; PassouFragment casts to
     * PlayerState and Nowplaying.
     */
    public LiveData logLiveData;

    public LiveData playerStateLiveData;
    public LiveData nowPlayingLiveData;

    public PassouViewModel() {

        repository = Repository.getInstance();
        logLiveData = repository.getPassouLog();
        playerStateLiveData = repository.getPlayerStatus();
        nowPlayingLiveData = repository.getNowPlaying();
    }

    public LiveData getLogLiveData() {
        return logLiveData;
    }

    /**
     * Read from the repository on each call rather than cached.
     */
    public DbRadio getRadioConfig() {
        return repository.getLastRadio();
    }

    public LiveData getNowPlayingLiveData() {
        return nowPlayingLiveData;
    }

    public LiveData getPlayerStateLiveData() {
        return playerStateLiveData;
    }

    /**
     * PassouFragment reads the result through getLogLiveData and drops logs for other days.
     */
    public void loadLog(final String fileName) {
        repository.fetchPassouLog(fileName);
    }

    public boolean isConnected() {
        return repository.hasInternet();
    }


}
