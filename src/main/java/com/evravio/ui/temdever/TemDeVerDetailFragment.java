/*
 * Shows one video item chosen by id from the navigation arguments. onCreateView asks the view
 * model to load that item, and an observer on the view model's body fills the title text and the
 * list adapter when a body with the matching id arrives. The title and SEO title kept from that
 * body feed the share button, which does nothing until a body has loaded. onResume adjusts the
 * host activity's header, settings button and player bar, choosing the header by screen size and
 * orientation.
 */
package com.evravio.ui.temdever;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.api.ApiTemDeVerBody;

import app.ui.binding.TemDeVerDetailBinding;

import model.TemDeVerDetailFragmentArgs;
import model.TemDeVerDetailViewModel;

import adapters.TemDeVerDetailAdapter;

/**
 * TemDeVerDetailFragment is the video detail fragment
 */
public class TemDeVerDetailFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so code using it must run only while the
     * view exists.
     */
    public TemDeVerDetailBinding binding;
    public TemDeVerDetailViewModel viewModel;
    public TemDeVerDetailAdapter adapter;
    /**
     * Reset to true for each new view so the screen-view event is sent once per view, on the first
     * body that has items.
     */
    public boolean shouldUpdateTitle = true;
    public String title;
    /**
     * Stays null until a body with items arrives; the share button checks it to know whether there
     * is anything to share.
     */
    public String seoTitle;

    /**
     * True for large and extra-large layouts: the mask keeps only the size bits, whose values rise
     * from small to xlarge, so the comparison takes in both of the larger sizes.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        viewModel = new ViewModelProvider(this).get(TemDeVerDetailViewModel.class);
        binding = TemDeVerDetailBinding.inflate(inflater, container, false);
        shouldUpdateTitle = true;

        TemDeVerDetailFragmentArgs args = TemDeVerDetailFragmentArgs.fromBundle(getArguments());
        final int temDeVerId = args.getTemDeVerId();

        viewModel.getBody().observe(getViewLifecycleOwner(), new Observer<ApiTemDeVerBody>() {
            @Override
            public void onChanged(ApiTemDeVerBody tvBody) {
                // The view model may hold a body for another id, such as one loaded earlier; such
                // bodies are ignored so the screen never shows a different video.
                if (tvBody.getId() == temDeVerId) {
                    // A null item list is treated as a failed load, so the error text replaces the
                    // title and the adapter, title and SEO title are left unchanged.
                    if (tvBody.getApiVideoItemList() == null) {
                        binding.textView.setText("Ocorreu um erro, tente mais tarde");
                    } else {
                        if (shouldUpdateTitle) {
                            shouldUpdateTitle = false;
                            ((MainActivity) requireActivity()).trackScreenView("Vídeos - " + tvBody.getTitle(), "TemDeVerDetailFragment");
                        }
                        binding.textView.setText(tvBody.getTitle());
                        adapter.setBody(tvBody);
                        title = tvBody.getTitle();
                        seoTitle = tvBody.getSeoTitle();
                    }
                }
            }
        });

        binding.videoShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (seoTitle == null) {
                    return;
                }
                Intent defaultShareIntent = new Intent();
                defaultShareIntent.setAction(Intent.ACTION_SEND);
                defaultShareIntent.putExtra(Intent.EXTRA_TEXT, title + " https://station.example/artigo/" + seoTitle);
                defaultShareIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(defaultShareIntent, "Partilha Vídeo");

                Bundle extrasBundle = new Bundle();
                extrasBundle.putString(Intent.EXTRA_TEXT, "https://station.example/artigo/" + seoTitle);
                Bundle facebookBundle = new Bundle();
                // Through the replacement extras, the chooser gives the app with this package only
                // the link, without the title, while other targets get the title and link.
                facebookBundle.putBundle("com.facebook.katana", extrasBundle);

                shareIntent.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, facebookBundle);
                startActivity(shareIntent);
            }
        });
        // The observer above gets values only once the view lifecycle is started, which comes
        // after this method returns, so the adapter is assigned by the time onChanged uses it.
        adapter = new TemDeVerDetailAdapter(getLifecycle(), ((MainActivity) requireActivity()).getScreenOrientation());
        binding.recyclerView.setAdapter(adapter);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setHasFixedSize(true);

        // Loading starts after the observer and adapter are in place; the result comes back
        // through the observer.
        viewModel.loadBody(temDeVerId);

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
        ((MainActivity) requireActivity()).hideSettingsButton();
        ((MainActivity) requireActivity()).showBottomPlayer();

        // Tablets always get the plain header; on phones, a landscape orientation as reported by
        // the activity switches to applyHeader with its extra arguments.
        if(isTablet(getContext())) {
            ((MainActivity) requireActivity()).showHeader(null, " ");
        } else {
            if(((MainActivity) requireActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                ((MainActivity) requireActivity()).applyHeader(null, " ", 105, true);
            } else {
                ((MainActivity) requireActivity()).showHeader(null, " ");
            }
        }
    }
}
