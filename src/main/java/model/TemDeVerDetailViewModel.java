package model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.evravio.api.ApiTemDeVerBody;

import app.data.Repository;

/**
 * Holds the article body for {@link com.evravio.ui.temdever.TemDeVerDetailFragment}. The body is
 * shared through the repository, so it may be the last one loaded for another id.
 */
public class TemDeVerDetailViewModel extends ViewModel {

    public Repository repository;
    public LiveData<ApiTemDeVerBody> body;

    public TemDeVerDetailViewModel() {
        repository = Repository.getInstance();
        // Taken once here; loadBody only changes what this shared live data emits, not which live
        // data it is.
        body = repository.getVideoBody();
    }

    public LiveData<ApiTemDeVerBody> getBody() {
        return body;
    }

    /**
     * Only starts a fetch. The result arrives through the body live data.
     */
    public void loadBody(int temDeVerId) {
        // Any screen observing the shared body sees this result too.
        repository.fetchVideoBody(temDeVerId);
    }

    public boolean hasInternet() {
        return repository.hasInternet();
    }
}
