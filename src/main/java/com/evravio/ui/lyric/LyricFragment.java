/*
 * Shows one song's lyric page with its cover image, song name, artist name and HTML lyric text,
 * all drawn from the view model's lyric LiveData. A positive song id from the navigation arguments
 * loads that lyric at once. Otherwise the first now-playing update supplies the song id and the
 * cover. The one-element albumCover array is shared between the two observers, so a cover set by
 * the now-playing observer is used by every lyric shown after it. onResume sets up the host
 * MainActivity's header, bottom player and screen tracking.
 */
package com.evravio.ui.lyric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.api.ApiLyric;
import com.evravio.api.Nowplaying;
import com.squareup.picasso.Picasso;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ui.binding.FragmentLyricBinding;

import lyric.LyricFragmentArgs;
import lyric.LyricViewModel;

import androidx.core.text.HtmlCompat;

import logging.AppLog;

import androidx.navigation.Navigation;

public class LyricFragment extends Fragment {
    public LyricViewModel viewModel;
    public FragmentLyricBinding binding;
    /**
     * Turned false by the first now-playing update handled while no positive song id was passed,
     * so later updates never reload the lyric or replace the cover.
     */
    public boolean firstLoad = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(LyricViewModel.class);
        binding = FragmentLyricBinding.inflate(inflater, container, false);

        // OuvirFragmentDirections sends -1 when no song id was set, so any id of 0 or below means
        // "follow what is playing" here.
        int songId = LyricFragmentArgs.fromBundle(getArguments()).getSongId();

        // Array so the now-playing observer can update the cover used by the lyric observer
        final String[] albumCover = {LyricFragmentArgs.fromBundle(getArguments()).getAlbumCover()};
        if (songId > 0) {
            viewModel.loadLyric(songId);
        }

        viewModel.getLyric().observe(getViewLifecycleOwner(), new Observer<ApiLyric>() {
            @Override
            public void onChanged(ApiLyric lyric) {
                showLyric(lyric);
            }

            private void showLyric(ApiLyric lyric) {
                // Null, empty and a single space all count as no cover; a single space is the
                // default albumCover that OuvirFragmentDirections sends when none was set.
                if (albumCover[0] != null && !albumCover[0].equals("") && !albumCover[0].equals(" ")) {
                    Picasso.get().load("https://covers.example/" + albumCover[0]).resize(200, 200).into(binding.albumCoverImageView);
                } else {
                    // If loading the placeholder fails, the error is logged and reported to
                    // Crashlytics, and the image view keeps whatever it showed before.
                    try {
                        Picasso.get().load(R.drawable.comercial_noimage).into(binding.albumCoverImageView);
                    } catch (Exception e) {
                        AppLog.logError(e);

                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                binding.songNameTextView.setText(lyric.getSongName());
                binding.artistNameTextView.setText(lyric.getArtistName());

                // A null lyric text gets a fixed fallback message instead; otherwise the text is
                // parsed as HTML in legacy mode, so tags such as line breaks render as formatting.
                if (lyric.getLyricText() != null) {
                    binding.lyricTextTextView.setText(HtmlCompat.fromHtml(lyric.getLyricText(), HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    binding.lyricTextTextView.setText("N\u00e3o foi poss\u00edvel obter a letra desta m\u00fasica");
                }
            }
        });

        binding.lyricActivityCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigation.findNavController(v).navigateUp();
            }
        });

        viewModel.getNowPlaying().observe(getViewLifecycleOwner(), new Observer<Nowplaying>() {
            @Override
            public void onChanged(Nowplaying nowplaying) {
                showNowPlaying(nowplaying);
            }

            private void showNowPlaying(Nowplaying nowplaying) {
                // This runs once, and only when no positive id came in the arguments, so an
                // explicit song is never overridden by the current track.
                if (firstLoad && (songId <= 0)) {
                    firstLoad = false;
                    if (nowplaying.getMcrSong() != null && nowplaying.getMcrSong().getId() > 0) {
                        viewModel.loadLyric(nowplaying.getMcrSong().getId());
                    }

                    // The alternative cover wins over the album image; an album image name is
                    // prefixed with "upload/album/" to build the same kind of relative path the
                    // lyric observer appends.
                    if (nowplaying.getAltCover() != null && !nowplaying.getAltCover().equals("")) {
                        albumCover[0] = nowplaying.getAltCover();
                    } else if (nowplaying.getMcrSong() != null && nowplaying.getMcrSong().getAlbum().getImageUrl() != null && !nowplaying.getMcrSong().getAlbum().getImageUrl().equals("")) {
                        albumCover[0] = "upload/album/" + nowplaying.getMcrSong().getAlbum().getImageUrl();
                    }
                }
            }
        });


        // The warning is shown but the view is still built and returned.
        if (!viewModel.isConnected()) {
            Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the binding stops the fragment from keeping the destroyed view hierarchy; the
        // observers are tied to the view lifecycle, so they stop with it.
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) requireActivity()).trackScreenView("Letra", "LyricFragment");

        ((MainActivity) requireActivity()).hideSettingsButton();
        ((MainActivity) requireActivity()).showBottomPlayer();
        ((MainActivity) requireActivity()).showHeaderWithHeight(null, " ", 0);
    }
}
