/*
 * Shows a paged list of video articles and opens the detail screen or a share chooser for a tapped
 * item. The adapter's listener receives clicks and share requests, the view model's article list
 * feeds the adapter on each change, and an endless scroll listener asks the view model for further
 * pages as the user nears the end of the list. onResume reports the screen view and sets up the
 * host activity's settings button, header and player bar.
 */
package com.evravio.ui.temdever;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.MainActivity;
import com.evravio.R;

import java.util.List;

import app.data.Article;

import app.ui.binding.TemDeVerBinding;

import model.TemDeVerViewModel;

import adapters.TemDeVerAdapter;

import scroll.EndlessScrollListener;

/**
 * TemDeVerFragment is the video fragment
 */
public class TemDeVerFragment extends Fragment {

    public TemDeVerBinding binding;
    public TemDeVerViewModel viewModel;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(TemDeVerViewModel.class);
        binding = TemDeVerBinding.inflate(inflater, container, false);

        // Looked up once per view and captured by the click listener below.
        final NavController navController = NavHostFragment.findNavController(TemDeVerFragment.this);

        final TemDeVerAdapter adapter = new TemDeVerAdapter(((MainActivity) requireActivity()).getScreenOrientation(), new TemDeVerAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(final Article temDeVer, int pos) {
                // The article id travels as the temDeVerId argument that the detail fragment reads
                // back from its bundle.
                TemDeVerFragmentDirections.ActionToTemDeVerDetailFragment action = TemDeVerFragmentDirections.actionToTemDeVerDetailFragment();
                action.setTemDeVerId(temDeVer.getId());
                try {
                    // navigate throws IllegalArgumentException when the current destination has no
                    // such action, for example after a quick second tap once this screen was
                    // already left; the tap is then dropped.
                    navController.navigate(action);
                } catch (IllegalArgumentException e) {
                    // ignore failed navigation
                }
            }

            @Override
            public void onItemShare(final Article temDeVer) {
                Intent defaultShareIntent = new Intent();
                defaultShareIntent.setAction(Intent.ACTION_SEND);
                // Share text is the title followed by the article link built from the SEO title;
                // the replacement extras below give one package the bare link instead.
                defaultShareIntent.putExtra(Intent.EXTRA_TEXT, temDeVer.getTitle() + " https://station.example/artigo/" + temDeVer.getSeoTitle());
                defaultShareIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(defaultShareIntent, "Partilha Vídeo");

                Bundle extrasBundle = new Bundle();
                extrasBundle.putString(Intent.EXTRA_TEXT, "https://station.example/artigo/" + temDeVer.getSeoTitle());
                Bundle facebookBundle = new Bundle();
                facebookBundle.putBundle("com.facebook.katana", extrasBundle);

                shareIntent.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, facebookBundle);
                startActivity(shareIntent);
            }
        });
        binding.temDeVerRecyclerView.setAdapter(adapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.temDeVerRecyclerView.setLayoutManager(layoutManager);
        binding.temDeVerRecyclerView.setHasFixedSize(true);

        viewModel.getArticles().observe(getViewLifecycleOwner(), new Observer<List<Article>>() {
            @Override
            public void onChanged(List<Article> items) {
                // Each change hands the adapter the whole list currently held by the view model.
                adapter.setItems(items);
            }
        });

        binding.temDeVerRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                int pageNum = page;
                // page comes from the scroll listener's own counter, while totalItemsCount is what
                // the adapter really holds; when they disagree the page index is recomputed as the
                // number of full pages loaded. With a page size of 20, page 3 and 50 items gives
                // 50 / 20 = 2 by integer division.
                if (page * TemDeVerViewModel.PAGE_SIZE != totalItemsCount) {
                    pageNum = totalItemsCount / TemDeVerViewModel.PAGE_SIZE;
                }
                viewModel.loadPage(pageNum);
            }
        });

        // The warning is only shown; the scroll-driven loading set up above is not affected.
        if (!viewModel.hasInternet()) {
            Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).trackScreenView("Vídeos", "TemDeVerFragment");
        ((MainActivity) requireActivity()).showSettingsButton();
        ((MainActivity) requireActivity()).showHeader(null, " ");
        ((MainActivity) requireActivity()).showBottomPlayer();
    }
}
