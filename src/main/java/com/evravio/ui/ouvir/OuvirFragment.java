/*
 * Drives the listening screen by binding the view model's live data to the inflated layout:
 * now-playing metadata, the cover bitmap, player state, the radio list with its selected position,
 * podcasts and the recently played log. Taps become navigation actions or player intents handed to
 * MainActivity, whose action string names the command. Player state decides both how the
 * play/pause button looks and whether the radio list highlight is updated. The selected position
 * is written by the click handlers and read back by two observers. Each now-playing update
 * refreshes the texts and, outside preview playback, calls loadPlaylistFile, which builds today's
 * recently played file name from the current radio and asks the view model to load it.
 */
package com.evravio.ui.ouvir;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.api.ApiPassouLog;
import com.evravio.api.Nowplaying;
import com.evravio.database.DbRadio;
import com.squareup.picasso.Picasso;

import app.logging.Logger;

import androidx.appcompat.content.res.AppCompatResources;

import logging.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.data.EpisodeGroup;
import app.data.ImageInfo;
import app.data.Playlist;
import app.data.SeasonGroup;

import app.player.PlayerState;

import app.ui.binding.OuvirBinding;

import viewmodel.OuvirViewModel;

import app.listing.RecentlyPlayedAdapter;
import app.listing.PodcastAdapter;
import adapter.RadioAdapter;

import com.evravio.ui.podcast.PodcastFragmentDirections;

/**
 * Fragment holding the view model, three list adapters and the share state; every listener is
 * wired inside onCreateView, so none exists before the view is created.
 */
public class OuvirFragment extends Fragment {
    /**
     * Obtained through ViewModelProvider scoped to this fragment, so the same instance returns
     * when the view is rebuilt and its live data keeps its values.
     */
    public OuvirViewModel viewModel;

    /**
     * Built in onCreateView around the radio click listener; the play button handler and both
     * selection observers call setSelectedPosition on it, passing true only while a stream is
     * starting or buffering.
     */
    public RadioAdapter radioAdapter;
    /**
     * Receives whole lists through setItems from the podcasts observer; its click listener plays
     * the first episode found after sorting.
     */
    public PodcastAdapter podcastAdapter;
    /**
     * Created without a listener, which is attached through setListener before the adapter is set
     * on its list.
     */
    public RecentlyPlayedAdapter passouAdapter;

    /**
     * Non-null only from onCreateView until onDestroyView sets it to null, which is why the layout
     * listener checks it before use.
     */
    public OuvirBinding binding;
    /**
     * Resolved once per view creation from the enclosing NavHostFragment; every navigate call made
     * through it is wrapped to catch IllegalArgumentException.
     */
    public NavController navController;

    /**
     * Written only by the now-playing observer and read by the share button; a null link hides the
     * button when tapped.
     */
    public String shareLink;
    /**
     * Reassigned only for podcast episodes and player links, so for any other non-empty link it
     * keeps the title of the previous item.
     */
    public String shareTitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Same fragment-scoped instance on every call, so observers registered below see values
        // kept across view recreation.
        viewModel = new ViewModelProvider(this).get(OuvirViewModel.class);

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = OuvirBinding.inflate(inflater, container, false);
        navController = NavHostFragment.findNavController(this);

        // Taken before the listener is added; the listener later fetches a fresh observer to
        // remove itself rather than reusing this one.
        final ViewTreeObserver observer = binding.rootLayout.getViewTreeObserver();

        // Shows a placeholder cover until the album cover observer delivers a bitmap; a load
        // failure is logged and reported but does not stop view creation.
        try {
            Picasso.get().load(R.drawable.no_album_cover).into(binding.albumCoverImageView);
        }
        catch(Exception e) {
            AppLog.error(e);
            Logger.getInstance().recordException(e);
        }

        // Measured sizes are only known after a layout pass, so the resizing below waits for the
        // first global layout instead of running in onCreateView, where the height would still be
        // zero.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (binding != null && binding.rootLayout != null && binding.rootLayout.getViewTreeObserver() != null) {
                    // Removing itself first makes the resize happen once, so later layouts
                    // triggered by setLayoutParams do not rerun it.
                    binding.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // After onDestroyView the binding is null and there is nothing left to resize.
                if(binding == null) {
                    return;
                }

                // The card height is the basis for both the corner radius and the button orbit
                // below.
                int height = binding.albumCoverCardView.getMeasuredHeight();

                // A corner radius of half the height rounds a card whose width equals its height
                // into a circle; a height of 400 px gives a radius of 200.
                binding.albumCoverCardView.setRadius(height / 2);

                ConstraintLayout.LayoutParams layoutParamsLyricButton = (ConstraintLayout.LayoutParams) binding.ouvirLyricButton.getLayoutParams();
                // circleRadius is the distance from the centre of the view this button is
                // circle-constrained to; with a height of 400 it becomes 200 + 30 = 230 px,
                // putting the button 30 px beyond the edge of a 400 px circle around that centre.
                layoutParamsLyricButton.circleRadius = (height/2)+30;
                binding.ouvirLyricButton.setLayoutParams(layoutParamsLyricButton);

                ConstraintLayout.LayoutParams layoutParamsPlayButton = (ConstraintLayout.LayoutParams) binding.ouvirPlayPauseButton.getLayoutParams();
                // Uses the same radius as the lyric button so both sit on one ring.
                layoutParamsPlayButton.circleRadius = (height/2)+30;
                binding.ouvirPlayPauseButton.setLayoutParams(layoutParamsPlayButton);
            }
        });

        // Opens the lyric screen, passing the song and a cover when the current item has lyrics.
        binding.ouvirLyricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without now-playing data there is no song to pass, so the tap is ignored.
                if (viewModel.getNowPlaying() == null || viewModel.getNowPlaying().getValue() == null) {
                    return;
                }
                Nowplaying nowPlayingData = viewModel.getNowPlaying().getValue();

                // A lyric id above zero is the same test the now-playing observer uses to show
                // this button, so arguments are only built for songs that have lyrics.
                if(nowPlayingData.getMcrSong() != null && nowPlayingData.getMcrSong().getLyricId() > 0) {
                    OuvirFragmentDirections.ActionOuvirToLyricFragment action = OuvirFragmentDirections.toLyricFragment();
                    action.setSongId(nowPlayingData.getMcrSong().getId());

                    // Cover priority is the alternative cover if it is non-empty, then the album
                    // image as a relative path, else null; an album image of "abc.jpg" becomes
                    // "upload/album/abc.jpg".
                    if(nowPlayingData.getAltCover() != null && !nowPlayingData.getAltCover().equals("")) {
                        action.setAlbumCover(nowPlayingData.getAltCover());
                    }
                    else {
                        // The literal text "null" is treated like a missing image name, so it
                        // never ends up in the path.
                        if(nowPlayingData.getMcrSong().getAlbum() != null && nowPlayingData.getMcrSong().getAlbum().getImageUrl() != null && !nowPlayingData.getMcrSong().getAlbum().getImageUrl().equals("null")) {
                            action.setAlbumCover("upload/album/" + nowPlayingData.getMcrSong().getAlbum().getImageUrl());
                        }
                        else {
                            action.setAlbumCover(null);
                        }
                    }
                    // NavController.navigate throws IllegalArgumentException when the action is
                    // unknown from the current destination, for example once this screen is no
                    // longer current; the tap is then dropped.
                    try {
                        navController.navigate(action);
                    }
                    catch (IllegalArgumentException e) {
                        // IllegalArgumentException ignored
                    }
                }
                else {
                    try {
                        // Without lyrics the screen opens with its default arguments and no song
                        // id.
                        navController.navigate(OuvirFragmentDirections.toLyricFragment());
                    }
                    catch (IllegalArgumentException e) {
                        // IllegalArgumentException ignored
                    }
                }
            }
        });

        // A tap on the cover opens the big player; an unknown action from the current destination
        // is dropped the same way as for the lyric button.
        binding.albumCoverCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    navController.navigate(OuvirFragmentDirections.toBigPlayerFragment());
                }
                catch (IllegalArgumentException e) {
                    // IllegalArgumentException ignored
                }
            }
        });

        // Chooses pause, resume or start from the current player state and sends the matching
        // intent through MainActivity.
        binding.ouvirPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the action string differs between the branches below, and MainActivity
                // interprets it.
                Intent startIntent = new Intent();

                // This checks the live data object itself; its value can still be null and then
                // falls into the final else of the chain below.
                if (viewModel.getPlayerState() != null) {
                    PlayerState playerState = viewModel.getPlayerState().getValue();
                    // Any starting or playing state pauses, and this is the only branch that uses
                    // sendPlayerIntent instead of launchPlayerIntent.
                    if (playerState == PlayerState.PlayerStartingStream || playerState == PlayerState.PlayerStartingFile || playerState == PlayerState.PlayerStartingPreview ||
                            playerState == PlayerState.PlayerPlayingStream || playerState == PlayerState.PlayerPlayingFile || playerState == PlayerState.PlayerPlayingPreview) {
                        startIntent.setAction("PAUSE_ACTION");
                        ((MainActivity) requireActivity()).sendPlayerIntent(startIntent);
                    }
                    else if (playerState == PlayerState.PlayerPausedStream || playerState == PlayerState.PlayerPausedFile || playerState == PlayerState.PlayerPausedPreview ||
                            playerState == PlayerState.PlayerPausedStreamMaintainNotification || playerState == PlayerState.PlayerPausedFileMaintainNotification || playerState == PlayerState.PlayerPausedPreviewMaintainNotification) {
                        // Resuming needs a network, so without one a toast is shown and no intent
                        // is sent.
                        if (!viewModel.isNetworkAvailable()) {
                            Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
                        }
                        else {
                            startIntent.setAction("UNPAUSE_ACTION");
                            ((MainActivity) requireActivity()).launchPlayerIntent(startIntent);
                        }
                    }
                    else {
                        // Every remaining state, including buffering and no player, starts the
                        // current radio from scratch.
                        if (!viewModel.isNetworkAvailable()) {
                            Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
                        }
                        else {
                            // A fresh intent is created here, dropping anything set on the earlier
                            // one.
                            startIntent = new Intent();
                            startIntent.setAction("PLAY_RADIO_ACTION");
                            startIntent.putExtra("HLS_STREAM_RADIO", viewModel.getCurrentRadio());

                            // For the radio named "FM" the first list entry is highlighted
                            // immediately in the adapter and stored as the selection in the view
                            // model.
                            if (viewModel.getCurrentRadio() != null && viewModel.getCurrentRadio().getRadioName().equals("FM")) {
                                radioAdapter.setSelectedPosition(0, false);
                                viewModel.setSelectedPosition(0);
                            }

                            ((MainActivity) requireActivity()).launchPlayerIntent(startIntent);
                        }
                    }
                }
                else {
                    // With no player state live data at all, only the view model selection is set
                    // to 0; the adapter is left for the selection observer.
                    if (!viewModel.isNetworkAvailable()) {
                        Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
                    }
                    else {
                        startIntent = new Intent();
                        startIntent.setAction("PLAY_RADIO_ACTION");
                        startIntent.putExtra("HLS_STREAM_RADIO", viewModel.getCurrentRadio());

                        AppLog.debug("set selected: %d", 0);
                        viewModel.setSelectedPosition(0);
                        ((MainActivity) requireActivity()).launchPlayerIntent(startIntent);
                    }
                }
            }
        });

        // Shares the current title and link through the system chooser and logs the share with a
        // category taken from the link.
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no link hides the button and sends nothing.
                if(shareLink == null) {
                    binding.shareButton.setVisibility(View.INVISIBLE);
                    return;
                }

                // The link prefix picks the logged category: the player path logs "Radio", the
                // podcasts path "Podcast" and the article path "Video"; any other link is shared
                // without logging.
                if(shareLink.startsWith("https://station.example/player/")) {
                    try {
                        ((MainActivity) requireActivity()).logContentSelection("Radio", "App Android Share", shareTitle, false);
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
                else if(shareLink.startsWith("https://station.example/podcasts/")) {
                    try {
                        ((MainActivity) requireActivity()).logContentSelection("Podcast", "App Android Share", shareTitle, false);
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }
                else if(shareLink.startsWith("https://station.example/artigo/")) {
                    try {
                        ((MainActivity) requireActivity()).logContentSelection("Video", "App Android Share", shareTitle, false);
                    } catch (Exception e) {
                        AppLog.error(e);
                    }
                }

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the title, one space, then the link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + " " + shareLink);
                sendIntent.setType("text/plain");

                // Wrapping in a chooser lets the user pick the target app every time.
                Intent shareIntent = Intent.createChooser(sendIntent, "Partilha");

                // Facebook only gets the link, without the title
                Bundle fbBundle = new Bundle();
                fbBundle.putString(Intent.EXTRA_TEXT, shareLink);
                // EXTRA_REPLACEMENT_EXTRAS maps a package name to extras that override the
                // chooser's extras for that target only; every other target keeps the title and
                // link.
                Bundle replacementExtras = new Bundle();
                replacementExtras.putBundle("com.facebook.katana", fbBundle);
                shareIntent.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacementExtras);

                // startActivity runs on each tap; the chooser is rebuilt each time from the
                // current link and title.
                startActivity(shareIntent);
            }
        });

        // Reacts to each now-playing update by refreshing the share state, the texts and the lyric
        // button, and normally by reloading the recently played list.
        viewModel.getNowPlaying().observe(getViewLifecycleOwner(), new Observer<Nowplaying>() {
            @Override
            public void onChanged(Nowplaying nowPlaying) {
                // A null or empty link clears both share fields, so a later share tap finds no
                // link.
                if(nowPlaying.getShareLink() == null || nowPlaying.getShareLink().isEmpty()) {
                    binding.shareButton.setVisibility(View.INVISIBLE);
                    shareLink = null;
                    shareTitle = null;
                }
                else {
                    // The link is stored before the title because the player-link test below reads
                    // it.
                    shareLink = nowPlaying.getShareLink();
                    binding.shareButton.setVisibility(View.VISIBLE);

                    // Podcast episodes are recognised by an id prefix; the title is "show -
                    // episode" when a presenter exists, else just the episode name.
                    if(nowPlaying.getZenon() != null && nowPlaying.getZenon().getId() != null && nowPlaying.getZenon().getId().startsWith("PODCAST_EPISODE_ID")) {
                        if(nowPlaying.getAnimador() != null) {
                            shareTitle = nowPlaying.getAnimador().getShowName() + " - " + nowPlaying.getZenon().getSong();
                        }
                        else {
                            shareTitle = nowPlaying.getZenon().getSong();
                        }
                    }
                    else if(shareLink != null && shareLink.startsWith("https://station.example/player/")) {
                        // For player links the radio name becomes the title unless it is missing
                        // or equals "RC" ignoring case, in which case a fixed station title is
                        // used.
                        if(nowPlaying.getRadioName() != null && !nowPlaying.getRadioName().equalsIgnoreCase("RC")) {
                            shareTitle = nowPlaying.getRadioName();
                        }
                        else {
                            shareTitle = "Onda Norte";
                        }
                    }
                }

                // Each text starts empty so a field with no source is cleared rather than left
                // showing the previous item.
                String artistText = "";
                String songTitleText = "";
                String showNameText = "";

                // The artist from getMcrSong wins only when it is non-empty; otherwise the
                // getZenon artist is used, which may itself be null.
                if (nowPlaying.getMcrSong() != null && nowPlaying.getMcrSong().getLeadArtist() != null && nowPlaying.getMcrSong().getLeadArtist().getName() != null && !nowPlaying.getMcrSong().getLeadArtist().getName().isEmpty()) {
                    artistText = nowPlaying.getMcrSong().getLeadArtist().getName();
                }
                else if(nowPlaying.getZenon() != null) {
                    artistText = nowPlaying.getZenon().getArtist();
                }

                // Same precedence as the artist: a non-empty getMcrSong name first, then the
                // getZenon song.
                if (nowPlaying.getMcrSong() != null && nowPlaying.getMcrSong().getName() != null && !nowPlaying.getMcrSong().getName().isEmpty()) {
                    songTitleText = nowPlaying.getMcrSong().getName();
                }
                else if(nowPlaying.getZenon() != null) {
                    songTitleText = nowPlaying.getZenon().getSong();
                }

                // The presenter's show name wins over the radio name; with neither, the field
                // stays empty.
                if (nowPlaying.getAnimador() != null) {
                    showNameText = nowPlaying.getAnimador().getShowName();
                }
                else if(nowPlaying.getRadioName() != null) {
                    showNameText = nowPlaying.getRadioName();
                }

                // Visibility uses the same lyric id test as the lyric click handler, so the button
                // is only visible when it can pass a song.
                if(nowPlaying.getMcrSong() != null && nowPlaying.getMcrSong().getLyricId() > 0) { //lyricId
                    binding.ouvirLyricButton.setVisibility(View.VISIBLE);
                }
                else {
                    binding.ouvirLyricButton.setVisibility(View.GONE);
                }

                if(viewModel.getPlayerState() != null) {
                    // The value is read at this moment, not observed, so this branch follows
                    // whatever state the player had when the metadata arrived.
                    PlayerState playerState = viewModel.getPlayerState().getValue();

                    // During preview playback the label shows the item's date instead of the live
                    // label, and the early return skips loadPlaylistFile so the recently played
                    // list is not reloaded for a preview.
                    if(playerState == PlayerState.PlayerStartingPreview || playerState == PlayerState.PlayerPlayingPreview || playerState == PlayerState.PlayerBufferingPreview) {
                        // Pattern gives day/month/year followed by "às" and hours:minutes, in the
                        // device's default time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy 'às' HH:mm");

                        binding.noArTextView.setText(simpleDateFormat.format(nowPlaying.getDate()));
                        binding.showNameTextView.setText(showNameText);
                        binding.artistNameTextView.setText(artistText);
                        binding.songNameTextView.setText(songTitleText);

                        return;
                    }
                    else {
                        // Every non-preview state, including null, shows the live label.
                        binding.noArTextView.setText("NO AR");
                    }
                }

                // Also reached when the player state live data is absent, in which case the label
                // is left as it was.
                binding.showNameTextView.setText(showNameText);
                binding.artistNameTextView.setText(artistText);
                binding.songNameTextView.setText(songTitleText);

                // Reloads the recently played list for whichever radio is current after each
                // metadata change.
                loadPlaylistFile();
            }
        });

        viewModel.getAlbumCover().observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                // Replaces the placeholder set through Picasso with the bitmap from the view
                // model.
                binding.albumCoverImageView.setImageBitmap(bitmap);
            }
        });

        // Updates the radio highlight for stream states and sets the play button's enabled state,
        // icon and spinner for every state.
        viewModel.getPlayerState().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                // The highlight is touched only for stream states and states outside this list; no
                // player, file, preview and their paused or buffering variants leave it as it is.
                if(viewModel.getSelectedPosition() != null && playerState != PlayerState.NoPlayer &&
                        playerState != PlayerState.PlayerStartingFile && playerState != PlayerState.PlayerStartingPreview && playerState != PlayerState.PlayerPlayingPreview &&
                        playerState != PlayerState.PlayerPlayingFile && playerState != PlayerState.PlayerPausedFile && playerState != PlayerState.PlayerPausedFileMaintainNotification &&
                        playerState != PlayerState.PlayerPausedPreview && playerState != PlayerState.PlayerPausedPreviewMaintainNotification &&
                        playerState != PlayerState.PlayerBufferingFile && playerState != PlayerState.PlayerBufferingPreview) {

                    Integer selectedPosition = viewModel.getSelectedPosition().getValue();
                    if(selectedPosition != null) {

                        // true is passed while a stream is starting or buffering, false once it
                        // plays or is paused.
                        if(playerState == PlayerState.PlayerStartingStream || playerState == PlayerState.PlayerBufferingStream) {
                            radioAdapter.setSelectedPosition(selectedPosition, true);
                        }
                        else {
                            radioAdapter.setSelectedPosition(selectedPosition, false);
                        }
                    }
                }

                // Starting disables the button and shows the pause icon without changing the
                // spinner.
                if(playerState == PlayerState.PlayerStartingFile || playerState == PlayerState.PlayerStartingStream || playerState == PlayerState.PlayerStartingPreview) {
                    binding.ouvirPlayPauseButton.setEnabled(false);
                    binding.ouvirPlayPauseButton.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_btn_pause));
                }
                else if(playerState == PlayerState.PlayerPlayingFile || playerState == PlayerState.PlayerPlayingStream || playerState == PlayerState.PlayerPlayingPreview) {
                    // Playing re-enables the button and hides the spinner.
                    binding.ouvirPlayPauseButton.setEnabled(true);
                    binding.playButtonLoading.setVisibility(View.GONE);
                    binding.ouvirPlayPauseButton.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_btn_pause));
                }
                else if(playerState == PlayerState.PlayerBufferingStream || playerState == PlayerState.PlayerBufferingPreview || playerState == PlayerState.PlayerBufferingFile) {
                    // Buffering shows the spinner and keeps the button disabled so taps cannot
                    // stack up.
                    binding.playButtonLoading.setVisibility(View.VISIBLE);
                    binding.ouvirPlayPauseButton.setEnabled(false);
                    binding.ouvirPlayPauseButton.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_btn_pause));
                }
                else {
                    // Every other state, such as paused or no player, shows the play icon on an
                    // enabled button.
                    binding.playButtonLoading.setVisibility(View.GONE);
                    binding.ouvirPlayPauseButton.setEnabled(true);
                    binding.ouvirPlayPauseButton.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.ic_btn_play));
                }
            }
        });

        // Starts the tapped radio unless it is already the selected one and its stream is active.
        RadioAdapter.OnRadioClickListener radioClickListener = new RadioAdapter.OnRadioClickListener() {
            @Override
            public void onRadioClick(DbRadio radio, int position) {
                PlayerState playerState;
                // A null selection always allows playback.
                Integer selectedPosition = viewModel.getSelectedPosition().getValue();
                if(selectedPosition != null) {
                    if(selectedPosition == position) {
                        playerState = viewModel.getPlayerState().getValue();
                        // Tapping the selected radio while it starts, buffers or plays does
                        // nothing; when it is paused or in any other state it is restarted.
                        if (playerState == PlayerState.PlayerStartingStream || playerState == PlayerState.PlayerBufferingStream || playerState == PlayerState.PlayerPlayingStream) {
                            return;
                        }
                    }
                }

                Intent startIntent = new Intent();
                startIntent.setAction("PLAY_RADIO_ACTION");
                // The whole DbRadio travels in the intent under the same key the play button uses.
                startIntent.putExtra("HLS_STREAM_RADIO", radio);

                AppLog.debug("set selected: %d", position);
                // The selection is stored before the intent is launched, and the selection and
                // player state observers use it for the highlight.
                viewModel.setSelectedPosition(position);
                ((MainActivity) requireActivity()).launchPlayerIntent(startIntent);
            }
        };

        radioAdapter = new RadioAdapter(radioClickListener);
        
        // The adapter is attached first and the horizontal layout manager right after;
        // setHasFixedSize tells RecyclerView that content changes do not resize the list itself.
        binding.ouvirRadiosHorizontalGridView.setAdapter(radioAdapter);
        LinearLayoutManager radioLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.ouvirRadiosHorizontalGridView.setLayoutManager(radioLayoutManager);
        binding.ouvirRadiosHorizontalGridView.setHasFixedSize(true);

        // Every new radio list is handed to the adapter as a whole.
        viewModel.getRadios().observe(getViewLifecycleOwner(), new Observer<List<DbRadio>>() {
            @Override
            public void onChanged(List<DbRadio> radios) {
                radioAdapter.submitList(radios);
            }
        });

        // Mirrors the player state observer but excludes fewer states: the file and preview
        // paused-with-notification states and file and preview buffering still update the
        // highlight here.
        viewModel.getSelectedPosition().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer selectedPosition) {

                if (viewModel.getPlayerState() != null) {
                    // The state is read, not observed, so a selection change alone decides when
                    // this runs.
                    PlayerState playerState = viewModel.getPlayerState().getValue();
                    if (playerState != PlayerState.NoPlayer && playerState != PlayerState.PlayerStartingFile &&
                            playerState != PlayerState.PlayerStartingPreview && playerState != PlayerState.PlayerPlayingPreview &&
                            playerState != PlayerState.PlayerPlayingFile && playerState != PlayerState.PlayerPausedFile &&
                            playerState != PlayerState.PlayerPausedPreview) {

                        if (playerState == PlayerState.PlayerStartingStream || playerState == PlayerState.PlayerBufferingStream) {
                            radioAdapter.setSelectedPosition(selectedPosition, true);
                        }
                        else {
                            radioAdapter.setSelectedPosition(selectedPosition, false);
                        }
                    }
                }
            }
        });

        // Switches to the podcasts tab, then opens and plays an episode of the tapped playlist;
        // the callback reports whether the tab was selected.
        PodcastAdapter.OnPodcastClickListener podcastClickListener = new PodcastAdapter.OnPodcastClickListener() {
            @Override
            public void onItemClick(Playlist playlist, int position) {

                ((MainActivity) requireActivity()).selectTab(R.id.navigationPodcasts, new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSelected) {
                        // With the tab selected the detail screen is opened before playback
                        // starts; the else branch only plays.
                        if(isSelected) {
                            Intent startIntent = new Intent();
                            String podcastImage = null;
                            // The first image whose size is "medium", ignoring case, becomes the
                            // fallback cover for episodes without their own.
                            for (ImageInfo image : playlist.podcast.images) {
                                if (image.getSize().equalsIgnoreCase("medium")) {
                                    podcastImage = image.getUrl();
                                    break;
                                }
                            }

                            // Sorting a copy leaves the playlist's own list untouched; the order
                            // comes from SeasonGroup's own compareTo.
                            List<SeasonGroup> sortedSeasonGroups = new ArrayList<>(playlist.seasons);
                            if (!sortedSeasonGroups.isEmpty()) {
                                Collections.sort(sortedSeasonGroups);
                            }

                            // The labelled break below stops after the first episode of the first
                            // season that has any, so seasons without episodes are skipped, and
                            // nothing happens when no season has episodes.
                            seasonsLoop:
                            for (SeasonGroup seasonGroup : sortedSeasonGroups) {
                                // Episodes are copied and sorted the same way as seasons, using
                                // EpisodeGroup's own ordering.
                                List<EpisodeGroup> sortedEpisodeGroups = new ArrayList<EpisodeGroup>(seasonGroup.episodes);
                                if (!sortedEpisodeGroups.isEmpty()) {
                                    Collections.sort(sortedEpisodeGroups);
                                }

                                for (EpisodeGroup episodeGroup : sortedEpisodeGroups) {
                                    // The detail screen gets the podcast id, the episode id and
                                    // the tapped list position.
                                    PodcastFragmentDirections.ActionNavigationPodcastToPodcastDetailFragment podcastDetailFragmentAction = PodcastFragmentDirections.actionNavigationPodcastToPodcastDetailFragment();
                                    podcastDetailFragmentAction.setPodcastId(playlist.podcast.podcast.getId());
                                    podcastDetailFragmentAction.setPodcastEpisodeId(episodeGroup.episode.getId());
                                    podcastDetailFragmentAction.setPodcastPosition(position);
                                    // leave an already open podcast detail screen before opening the new one
                                    if (navController.getCurrentBackStackEntry() != null && navController.getCurrentBackStackEntry().getDestination().getId() == R.id.podcastDetailFragment) {
                                        ((MainActivity) requireActivity()).getNavController().navigateUp();
                                    }
                                    // If navigation fails, the current destination's label and
                                    // route are logged and the exception is reported, and playback
                                    // still starts.
                                    try {
                                        navController.navigate(podcastDetailFragmentAction);
                                    }
                                    catch (IllegalArgumentException e) {
                                        if (navController.getCurrentBackStackEntry() != null) {
                                            Logger.getInstance().log("current screen", navController.getCurrentBackStackEntry().getDestination().getLabel() + " - " + navController.getCurrentBackStackEntry().getDestination().getRoute());
                                        }
                                        Logger.getInstance().recordException(e);
                                    }

                                    // In this branch the start position extra is 0, whereas the
                                    // fallback branch sends the tapped list position.
                                    startIntent.setAction("PLAY_PODCAST_ACTION");
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_ID", playlist.podcast.podcast.getId());
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", episodeGroup.episode.getId());
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_START_POS", 0);
                                    // The episode slug joins season and episode slugs, so season
                                    // "s1" with episode "ep2" gives "s1/ep2".
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_SLUG", "https://station.example/podcasts/" + playlist.podcast.podcast.getSlug());
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_SLUG", seasonGroup.season.getSlug() + "/" + episodeGroup.episode.getSlug());

                                    startIntent.putExtra("MP3_FILE_ARTIST", playlist.podcast.podcast.getAuthor());

                                    // The first medium episode image wins, else the podcast image
                                    // found above, which may also be null.
                                    String currentEpisodeFinalImage = null;
                                    for (ImageInfo image : episodeGroup.items) {
                                        if (image.getSize().equalsIgnoreCase("medium")) {
                                            currentEpisodeFinalImage = image.getUrl();
                                            break;
                                        }
                                    }
                                    if(currentEpisodeFinalImage == null) {
                                        currentEpisodeFinalImage = podcastImage;
                                    }

                                    startIntent.putExtra("MP3_ALBUM_IMAGE", currentEpisodeFinalImage);

                                    // resume the episode where it was left off
                                    if (episodeGroup.episode.getPositionMillis() + 2000 < episodeGroup.episode.getDurationMillis()) {
                                        // A start position is sent only when more than 2000 ms
                                        // remain: at 10000 of 60000 ms it is sent, at 58500 of
                                        // 60000 it is not, since 58500 + 2000 is not below 60000.
                                        startIntent.putExtra("MP3_START_POSITION", episodeGroup.episode.getPositionMillis());
                                    }

                                    ((MainActivity) requireActivity()).launchPlayerIntent(startIntent);
                                    // Leaves both loops, so exactly one episode is played per tap.
                                    break seasonsLoop;
                                }
                            }
                        }
                        else {

                            // When the tab could not be selected the current destination is logged
                            // and reported, then the same episode is played without opening the
                            // detail screen.
                            if (navController.getCurrentBackStackEntry() != null) {
                                Logger.getInstance().log("current screen", navController.getCurrentBackStackEntry().getDestination().getLabel() + " - " + navController.getCurrentBackStackEntry().getDestination().getRoute());
                            }
                            Logger.getInstance().recordException(new Exception("Could not navigate to R.id.navigationPodcasts"));

                            Intent startIntent = new Intent();
                            String podcastImage = null;
                            for (ImageInfo image : playlist.podcast.images) {
                                if (image.getSize().equalsIgnoreCase("medium")) {
                                    podcastImage = image.getUrl();
                                    break;
                                }
                            }

                            List<SeasonGroup> sortedSeasonGroups = new ArrayList<>(playlist.seasons);
                            if (!sortedSeasonGroups.isEmpty()) {
                                Collections.sort(sortedSeasonGroups);
                            }

                            seasonsLoop:
                            for (SeasonGroup seasonGroup : sortedSeasonGroups) {
                                List<EpisodeGroup> sortedEpisodeGroups = new ArrayList<EpisodeGroup>(seasonGroup.episodes);
                                if (!sortedEpisodeGroups.isEmpty()) {
                                    Collections.sort(sortedEpisodeGroups);
                                }

                                for (EpisodeGroup episodeGroup : sortedEpisodeGroups) {
                                    startIntent.setAction("PLAY_PODCAST_ACTION");
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_ID", playlist.podcast.podcast.getId());
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", episodeGroup.episode.getId());
                                    // Here the tapped list position is sent as the playlist start
                                    // position instead of 0.
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_START_POS", position);
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_SLUG", "https://station.example/podcasts/" + playlist.podcast.podcast.getSlug());
                                    startIntent.putExtra("MP3_PLAYLIST_PODCAST_EPISODE_SLUG", seasonGroup.season.getSlug() + "/" + episodeGroup.episode.getSlug());
                                    startIntent.putExtra("MP3_FILE_ARTIST", playlist.podcast.podcast.getAuthor());

                                    String currentEpisodeFinalImage = null;
                                    for (ImageInfo image : episodeGroup.items) {
                                        if (image.getSize().equalsIgnoreCase("medium")) {
                                            currentEpisodeFinalImage = image.getUrl();
                                            break;
                                        }
                                    }
                                    if(currentEpisodeFinalImage == null) {
                                        currentEpisodeFinalImage = podcastImage;
                                    }

                                    startIntent.putExtra("MP3_ALBUM_IMAGE", currentEpisodeFinalImage);

                                    // resume the episode where it was left off
                                    if (episodeGroup.episode.getPositionMillis() + 2000 < episodeGroup.episode.getDurationMillis()) {
                                        startIntent.putExtra("MP3_START_POSITION", episodeGroup.episode.getPositionMillis());
                                    }

                                    ((MainActivity) requireActivity()).launchPlayerIntent(startIntent);
                                    // Only the first episode reached is played, as in the other
                                    // branch.
                                    break seasonsLoop;
                                }
                            }
                        }
                    }
                });
            }
        };

        // Built with the listener above; items arrive later from the podcasts observer.
        podcastAdapter = new PodcastAdapter(podcastClickListener);

        binding.ouvirPodcastsHorizontalGridView.setAdapter(podcastAdapter);
        LinearLayoutManager podcastLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.ouvirPodcastsHorizontalGridView.setLayoutManager(podcastLayoutManager);
        binding.ouvirPodcastsHorizontalGridView.setHasFixedSize(true);

        // Each emission replaces the adapter's items with the full list.
        viewModel.getPodcasts().observe(getViewLifecycleOwner(), new Observer<List<Playlist>>() {
            @Override
            public void onChanged(List<Playlist> items) {
                podcastAdapter.setItems(items);
            }
        });

        // The listener is attached afterwards because it is declared below.
        passouAdapter = new RecentlyPlayedAdapter();

        RecentlyPlayedAdapter.OnItemClickListener passouClickListener = new RecentlyPlayedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ApiPassouLog.ApiPassouLogRecord passouRecord, int position) {
                ((MainActivity) requireActivity()).screenTrackingEnabled = false;
                ((MainActivity) requireActivity()).selectTab(R.id.navigation_passou, new OnSuccessListener<Boolean>() {
                    // The tab result only decides whether a failure is reported; playback starts
                    // either way.
                    @Override
                    public void onSuccess(Boolean isSelected) {
                        // An unselected tab logs the current destination and reports the failure,
                        // then falls through to playback.
                        if(!isSelected) {
                            if (navController.getCurrentBackStackEntry() != null) {
                                Logger.getInstance().log("current screen", navController.getCurrentBackStackEntry().getDestination().getLabel() + " - " + navController.getCurrentBackStackEntry().getDestination().getRoute());
                            }
                            Logger.getInstance().recordException(new Exception("Could not navigate to R.id.navigation_passou"));
                        }

                        Intent startIntent = new Intent();

                        // Empty strings are the defaults, so every extra below has a value even
                        // when the record lacks that part.
                        String imageUrl = "";
                        if(passouRecord.getMcr() != null && passouRecord.getMcr().getAlbum() != null && passouRecord.getMcr().getAlbum().getAlbumImageFilename() != null) {
                            imageUrl = passouRecord.getMcr().getAlbum().getAlbumImageFilename();
                        }

                        String songTitle = "";
                        // Song title comes from getMcr when present, else from getZenon, else
                        // stays empty.
                        if(passouRecord.getMcr() != null && passouRecord.getMcr().getSongName() != null) {
                            songTitle = passouRecord.getMcr().getSongName();
                        }
                        else if(passouRecord.getZenon() != null && passouRecord.getZenon().getSongName() != null) {
                            songTitle = passouRecord.getZenon().getSongName();
                        }

                        String artistName = "";
                        // Artist follows the same order as the title.
                        if(passouRecord.getMcr() != null && passouRecord.getMcr().getLeadArtist() != null && passouRecord.getMcr().getLeadArtist().getArtistName() != null) {
                            artistName = passouRecord.getMcr().getLeadArtist().getArtistName();
                        }
                        else if(passouRecord.getZenon() != null && passouRecord.getZenon().getArtistName() != null) {
                            artistName = passouRecord.getZenon().getArtistName();
                        }

                        startIntent.setAction("PLAY_AUDIO_ACTION");
                        // A filename beginning with "http" is used as is; otherwise it is
                        // lowercased, ".wma" is replaced by ".mp4" and it is appended to the clip
                        // base address, so "Song.WMA" becomes "song.mp4".
                        if (passouRecord.getMcr().getSongFilename().startsWith("http")) {
                            startIntent.putExtra("MP3_FILE", passouRecord.getMcr().getSongFilename());
                        } else {
                            startIntent.putExtra("MP3_FILE", "https://audio-cdn.example/vod/media/audios/LCAAC/clips/" + passouRecord.getMcr().getSongFilename().toLowerCase().replace(".wma", ".mp4"));
                        }

                        startIntent.putExtra("MP3_FILE_TITLE", songTitle);
                        startIntent.putExtra("MP3_FILE_ARTIST", artistName);

                        String showName;
                        // The radio with the fixed inner name gets the fixed station title; every
                        // other radio gets "Rádio " followed by its name.
                        if (viewModel.getCurrentRadio().getInnerName() != null && viewModel.getCurrentRadio().getInnerName().equalsIgnoreCase("ComercialFM")) {
                            showName = "Onda Norte";
                        }
                        else {
                            showName = "Rádio " + viewModel.getCurrentRadio().getRadioName();
                        }

                        startIntent.putExtra("MP3_FILE_SHOW_NAME", showName);
                        startIntent.putExtra("MP3_ALBUM_IMAGE", imageUrl);

                        startIntent.putExtra("MP3_SONG_ID", passouRecord.getMcr().getSongId());
                        startIntent.putExtra("MP3_LYRIC_ID", passouRecord.getMcr().getSongLyric());
                        // The date is sent as epoch milliseconds.
                        startIntent.putExtra("MP3_DATE", passouRecord.getDate().getTime());

                        ((MainActivity) requireActivity()).launchPlayerIntent(startIntent);
                    }
                });
            }
        };

        // The listener must be set before the list can deliver clicks.
        passouAdapter.setListener(passouClickListener);
        binding.ouvirPassouHorizontalGridView.setAdapter(passouAdapter);
        LinearLayoutManager passouLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.ouvirPassouHorizontalGridView.setLayoutManager(passouLayoutManager);
        binding.ouvirPassouHorizontalGridView.setHasFixedSize(true);

        viewModel.getPassouLog().observe(getViewLifecycleOwner(), new Observer<ApiPassouLog>() {
            @Override
            public void onChanged(ApiPassouLog apiPassouLog) {
                // Each emission replaces the adapter's items with the record list of the new log.
                passouAdapter.setItems(apiPassouLog.getApiPassouLogRecordList());
            }
        });

        // The root is returned after every observer and adapter is in place.
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The adapters are fields that outlive the view, so they are detached from their
        // RecyclerViews and the binding is dropped; after this, code touching the binding must
        // check for null.
        super.onDestroyView();
        binding.ouvirRadiosHorizontalGridView.setAdapter(null);
        binding.ouvirPodcastsHorizontalGridView.setAdapter(null);
        binding.ouvirPassouHorizontalGridView.setAdapter(null);
        binding = null;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the activity calls below repeat each time this screen returns
        // to the front.
        super.onResume();

        ((MainActivity) requireActivity()).trackScreenView("Ouvir", "OuvirFragment");
        ((MainActivity) requireActivity()).hideBottomPlayer();
        ((MainActivity) requireActivity()).showSettingsButton();
        ((MainActivity) requireActivity()).showHeader(null, " ");
    }

    /**
     * Sets the recently played title for the current radio and asks the view model to load today's
     * playlist file for it.
     */
    public void loadPlaylistFile() {
        // The date is formatted in the Europe/Lisbon zone as yyyy-MM-dd, so the file name follows
        // that calendar day whatever the device's zone.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        fmt.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
        String dateStr = fmt.format(new Date().getTime());
        String playlistFileName;
        // Default title, kept as is when none of the branches below change it.
        String passouTitle = "Passou na ON";

        // A radio with a description uses it in the title. Without one, the title set in the else
        // branch is kept by the setText below, and the switch can still replace it.
        if (viewModel.getCurrentRadio().getRadioDescription() != null) {
            // The radio with the fixed inner name keeps the default title even when it has a
            // description.
            if (viewModel.getCurrentRadio().getInnerName() != null && viewModel.getCurrentRadio().getInnerName().equalsIgnoreCase("ComercialFM")) {
                passouTitle = "Passou na ON";
            }
            else {
                // Any other described radio shows its description after "Passou na ".
                passouTitle = "Passou na " + viewModel.getCurrentRadio().getRadioDescription();
            }
        }
        else {
            if (viewModel.getCurrentRadio().getInnerName() != null && viewModel.getCurrentRadio().getInnerName().equalsIgnoreCase("ComercialFM")) {
                binding.ouvirPassouTitle.setText("Passou na ON");
            }
            else {
                binding.ouvirPassouTitle.setText("Passou na Rádio " + viewModel.getCurrentRadio().getRadioName());
            }
            // The title just set is read back from the view so the setText below writes the same
            // text again.
            passouTitle = binding.ouvirPassouTitle.getText().toString();
        }

        // This title may still be overwritten by a case in the switch below.
        binding.ouvirPassouTitle.setText(passouTitle);

        if (viewModel.getCurrentRadio().getNowPlayingLogFile() != null) {
            // The whole placeholder "%year-%month-%day" is replaced at once, so a template
            // "log_%year-%month-%day.xml" becomes "log_" + dateStr + ".xml".
            playlistFileName = viewModel.getCurrentRadio().getNowPlayingLogFile().replace("%year-%month-%day", dateStr);
        }
        else {
            // Without a template the radio id chooses both a file prefix and a title that
            // overrides the one set above.
            switch (viewModel.getCurrentRadio().getRadioId()) {
                case 53: // dance
                    binding.ouvirPassouTitle.setText("Passou na Rádio Dance");
                    playlistFileName = "rc-dance_" + dateStr + ".xml";
                    break;

                case 55: // rock
                    binding.ouvirPassouTitle.setText("Passou na Rádio Rock");
                    playlistFileName = "rc-rock_" + dateStr + ".xml";
                    break;

                case 57: // hit wonders
                    binding.ouvirPassouTitle.setText("Passou na Rádio One Hit Wonders");
                    playlistFileName = "rc-hit_" + dateStr + ".xml";
                    break;

                case 64: // portuguesa
                    binding.ouvirPassouTitle.setText("Passou na Rádio Portugal");
                    playlistFileName = "rc-portuguesa_" + dateStr + ".xml";
                    break;

                case 65: // soft
                    binding.ouvirPassouTitle.setText("Passou na Rádio Slow Down");
                    playlistFileName = "rc-soft_" + dateStr + ".xml";
                    break;

                case 68: // best of 2000's
                    binding.ouvirPassouTitle.setText("Passou na Rádio Best Of 2000's");
                    playlistFileName = "rc-best-2000_" + dateStr + ".xml";
                    break;

                case 69: // best of 90's
                    binding.ouvirPassouTitle.setText("Passou na Rádio Best Of 90's");
                    playlistFileName = "rc-best-90_" + dateStr + ".xml";
                    break;

                case 70: // natal
                    binding.ouvirPassouTitle.setText("Passou na Rádio Natal");
                    playlistFileName = "rc-natal_" + dateStr + ".xml";
                    break;

                case 73: // brasil
                    binding.ouvirPassouTitle.setText("Passou na Rádio Brasil");
                    playlistFileName = "rc-brasil_" + dateStr + ".xml";
                    break;

                case 76: // kids
                    binding.ouvirPassouTitle.setText("Passou na Rádio Kids");
                    playlistFileName = "rc-kids_" + dateStr + ".xml";
                    break;

                // Unlisted ids keep the title chosen above and use the default file name.
                default:
                    playlistFileName = "radio-comercial_" + dateStr + ".xml";
                    break;
            }
        }
        // The resulting file name is passed to the view model, which does the loading.
        viewModel.loadPlaylist(playlistFileName);
    }

}
