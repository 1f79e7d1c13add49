package model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.data.Article;
import app.data.Repository;

/**
 * Holds the stored articles for {@link com.evravio.ui.temdever.TemDeVerFragment} and fetches their
 * pages from the backend; the first page is fetched when the view model is made.
 */
public class TemDeVerViewModel extends ViewModel {

    /**
     * Items per page, as the fragment's scroll listener counts them.
     */
    public static final int PAGE_SIZE = 20;

    public Repository repository;
    public LiveData<List<Article>> articles;

    public TemDeVerViewModel() {
        repository = Repository.getInstance();
        articles = repository.getArticles();
        // Page numbers count from 1; the first page is asked for as soon as the view model exists,
        // before any scroll.
        repository.fetchVideos(1, PAGE_SIZE);
    }

    public LiveData<List<Article>> getArticles() {
        return articles;
    }

    /**
     * Fetches the page after the given number of loaded pages; the articles arrive through the
     * database.
     */
    public void loadPage(int loadedPages) {
        // With 2 pages loaded this asks for page 3, with a page size of 20.
        repository.fetchVideos(loadedPages + 1, PAGE_SIZE);
    }

    public boolean hasInternet() {
        return repository.hasInternet();
    }
}
