package viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evravio.api.ApiPassouLog;
import com.evravio.api.Nowplaying;
import com.evravio.database.DbRadio;

import java.util.List;

import app.data.Playlist;
import app.data.Repository;
import app.player.PlayerState;

/**
 * Holds what {@link com.evravio.ui.ouvir.OuvirFragment} shows: the radios, the podcasts, now
 * playing with its cover, the player state, the selected radio row and the passou log, all shared
 * through the repository.
 */
public class OuvirViewModel extends ViewModel {

    public Repository repository;

    public OuvirViewModel() {
        // Every getter below returns the repository's shared live data, so screens observing the
        // same one see the same values.
        repository = Repository.getInstance();
    }

    @SuppressWarnings("unchecked")
    public LiveData<List<DbRadio>> getRadios() {
        return repository.getRadios();
    }

    @SuppressWarnings("unchecked")
    public LiveData<List<Playlist>> getPodcasts() {
        return repository.getPodcasts();
    }

    public LiveData<Nowplaying> getNowPlaying() {
        return repository.getNowPlaying();
    }

    public LiveData<Bitmap> getAlbumCover() {
        return repository.getCoverImage();
    }

    public LiveData<PlayerState> getPlayerState() {
        return repository.getPlayerStatus();
    }

    /**
     * The highlighted radio row, 0-based; restored from the last played radio on start.
     */
    public LiveData<Integer> getSelectedPosition() {
        return repository.getSelectedRadioIndex();
    }

    public void setSelectedPosition(int position) {
        // The row is written to the shared repository, so every observer of getSelectedPosition()
        // sees the change.
        repository.setSelectedRadioIndex(position);
    }

    /**
     * The radio the player plays or last played (the default radio before any).
     */
    public DbRadio getCurrentRadio() {
        // Read on each call, not observed.
        return repository.getLastRadio();
    }

    public boolean isNetworkAvailable() {
        return repository.hasInternet();
    }

    public LiveData<ApiPassouLog> getPassouLog() {
        return repository.getPassouLog();
    }

    /**
     * Only starts a fetch. The log arrives through {@link #getPassouLog()}.
     */
    public void loadPlaylist(String fileName) {
        // The log live data is the same one PassouViewModel exposes, so loading a file here also
        // changes what its observers receive.
        repository.fetchPassouLog(fileName);
    }
}
