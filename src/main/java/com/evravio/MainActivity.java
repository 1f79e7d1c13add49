/*
 * Hosts the app's screens: a navigation host driven by the bottom tabs, a collapsible header and a
 * bottom player bar. Fragments call its public methods to switch tabs, set the header, show or
 * hide the bar and settings button, send player commands and log analytics. The bar is filled only
 * from the repository's now-playing, player-state and progress values, observed for this
 * activity's lifecycle. Its controls send commands to PlayerService or to the media session rather
 * than changing the views themselves. The seeking flag is shared between the seek bar listener and
 * the progress observer.
 */
package com.evravio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.evravio.api.Nowplaying;
import com.evravio.services.PlayerService;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import app.data.Repository;
import app.player.PlayerState;
import app.ui.binding.ActivityMainBinding;

/**
 * The app's start: the header, the screens under the bottom tabs, the bottom player and the
 * settings button. Fragments reach the player and the header through this activity.
 */
public class MainActivity extends AppCompatActivity {
    private static final int HEADER_HEIGHT_DP = 120;

    private ActivityMainBinding binding;
    private NavController navController;
    private Repository repository;
    private FirebaseAnalytics analytics;
    private boolean seeking = false;

    /**
     * Cleared by a screen that opens another tab for the user, so that tab's first screen view is
     * not counted as the user's own; the next view turns it on again.
     */
    public boolean screenTrackingEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The repository is set up before super.onCreate, which can recreate saved fragments, so
        // it is ready for them.
        repository = Repository.initialize(getApplication());
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = host.getNavController();
        binding.navView.setOnItemSelectedListener(item -> navigateToTab(item.getItemId()));
        // Keeps the tab highlight in step with navigation from any source; destinations that are
        // not tabs leave the current highlight alone.
        navController.addOnDestinationChangedListener((controller, destination, arguments) -> {
            if (binding.navView.getMenu().findItem(destination.getId()) != null) {
                binding.navView.getMenu().findItem(destination.getId()).setChecked(true);
            }
        });

        binding.settingsImageView.setOnClickListener(v -> navController.navigate(R.id.settingsFragment));

        bindBottomPlayer();

        // The flag lives on the repository, not the activity, so recreating the activity does not
        // repeat the server time check.
        if (!repository.serverTimeChecked) {
            repository.checkServerTime(isCorrect -> {
                repository.serverTimeChecked = true;
                if (!isCorrect) {
                    Toast.makeText(this, R.string.wrong_time_message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returning false tells the bottom bar not to highlight the item. Reselecting the current tab
     * returns true without navigating, so nothing is pushed again.
     */
    private boolean navigateToTab(int destinationId) {
        if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == destinationId) {
            return true;
        }
        try {
            // Popping back to the start destination, but keeping it, and using single top means
            // tab switches never stack one tab on another.
            navController.navigate(destinationId, null, new NavOptions.Builder()
                    .setPopUpTo(navController.getGraph().getStartDestinationId(), false)
                    .setLaunchSingleTop(true)
                    .build());
            return true;
        } catch (IllegalArgumentException e) {
            // The destination is not in the graph; nothing changes and the item stays unselected.
            return false;
        }
    }

    public NavController getNavController() {
        return navController;
    }

    /**
     * Opens the tab and tells the listener whether that tab is now shown.
     */
    public void selectTab(int destinationId, OnSuccessListener<Boolean> listener) {
        // Selecting the item runs the listener, and so navigateToTab, before the check below. The
        // listener therefore gets false if that navigation failed or was refused.
        binding.navView.setSelectedItemId(destinationId);
        listener.onSuccess(navController.getCurrentDestination() != null
                && navController.getCurrentDestination().getId() == destinationId);
    }

    /**
     * Starts the player service with the intent (PLAY_*, UNPAUSE_ACTION).
     */
    public void launchPlayerIntent(Intent intent) {
        // ContextCompat uses startForegroundService on API 26 and above and startService below it.
        intent.setClass(this, PlayerService.class);
        ContextCompat.startForegroundService(this, intent);
    }

    /**
     * Hands the intent to a running player service (PAUSE_ACTION) without starting it.
     */
    public void sendPlayerIntent(Intent intent) {
        // Only receivers registered in this process get it. If the service is not running, the
        // pause is dropped.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void trackScreenView(String screenName, String screenClass) {
        // Skips exactly one view. If a screen clears the flag, its next view is not logged and the
        // flag is set again, so the view after that is logged.
        if (!screenTrackingEnabled) {
            screenTrackingEnabled = true;
            return;
        }
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        params.putString("screen_class", screenClass);
        analytics.logEvent("screen_view", params);
    }

    public void logContentSelection(String contentType, String method, String itemId, boolean selected) {
        Bundle params = new Bundle();
        params.putString("content_type", contentType);
        params.putString("method", method);
        params.putString("item_id", itemId);
        // selected true logs "select_content"; false logs "share", as the share button below does.
        analytics.logEvent(selected ? "select_content" : "share", params);
    }

    public void showHeader(Bitmap image, String title) {
        applyHeader(image, title, HEADER_HEIGHT_DP, false);
    }

    public void showHeaderWithHeight(Bitmap image, String title, int heightDp) {
        applyHeader(image, title, heightDp, false);
    }

    /**
     * Shows the header with the image (or the default one), the title and the height; collapsed
     * leaves only the toolbar showing.
     */
    public void applyHeader(Bitmap image, String title, int heightDp, boolean collapsed) {
        binding.collapsingToolbar.setTitle(title);
        if (image != null) {
            binding.toolbarImage.setImageBitmap(image);
            binding.toolbarImage.setVisibility(View.VISIBLE);
            binding.toolbarImageDefault.setVisibility(View.GONE);
        } else {
            binding.toolbarImage.setVisibility(View.GONE);
            binding.toolbarImageDefault.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams params = binding.collapsingToolbar.getLayoutParams();
        // A height of zero means wrap content; any other height is converted from dp to pixels,
        // e.g. 120 dp at density 2.0 gives 240 px.
        params.height = heightDp == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());
        binding.collapsingToolbar.setLayoutParams(params);
        // Not animated, so the header shows its final state at once.
        binding.appBarLayout.setExpanded(!collapsed, false);
    }

    /**
     * Shows the header image from the address; with keepTitle the current title stays.
     */
    public void loadHeaderUrl(String url, boolean keepTitle) {
        if (!keepTitle) {
            // Without keepTitle the title is blanked, so only the image shows.
            binding.collapsingToolbar.setTitle(" ");
        }
        // The default image is hidden before the load starts. Until Picasso finishes, the image
        // view keeps whatever it showed before.
        binding.toolbarImageDefault.setVisibility(View.GONE);
        binding.toolbarImage.setVisibility(View.VISIBLE);
        Picasso.get().load(url).into(binding.toolbarImage);
    }

    public void showBottomPlayer() {
        binding.bottomPlayer.setVisibility(View.VISIBLE);
    }

    public void hideBottomPlayer() {
        binding.bottomPlayer.setVisibility(View.GONE);
    }

    public void showSettingsButton() {
        binding.settingsImageView.setVisibility(View.VISIBLE);
    }

    public void hideSettingsButton() {
        binding.settingsImageView.setVisibility(View.GONE);
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * The bottom player follows the repository: what is playing, the player's state, the
     * position; its button pauses or resumes, the bar seeks, share sends the playing item's link.
     */
    private void bindBottomPlayer() {
        repository.getNowPlaying().observe(this, this::showNowPlaying);
        repository.getPlayerStatus().observe(this, this::showPlayerState);
        repository.getProgress().observe(this, this::showProgress);

        binding.bottomPlayerPlayPauseButton.setOnClickListener(v -> {
            PlayerState state = repository.getPlayerStatus().getValue();
            Intent intent = new Intent();
            // Starting and buffering count as playing, so pressing the button then sends a pause.
            if (isPlaying(state)) {
                intent.setAction("PAUSE_ACTION");
                sendPlayerIntent(intent);
            } else if (state != null && state.name().startsWith("PlayerPaused")) {
                intent.setAction("UNPAUSE_ACTION");
                launchPlayerIntent(intent);
            } else {
                // Any other state, including none yet, starts the last radio again as a new
                // stream.
                intent.setAction("PLAY_RADIO_ACTION");
                intent.putExtra("HLS_STREAM_RADIO", repository.getLastRadio());
                intent.putExtra("RADIO_SLUG", repository.getLastRadio().getSlug());
                launchPlayerIntent(intent);
            }
        });

        binding.bottomPlayerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the user drags, progress updates are ignored so they do not move the thumb
                // out from under the finger.
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Without a session token the seek is dropped, and the next progress update moves
                // the thumb back.
                if (repository.getMediaSessionToken() != null) {
                    // The bar's progress is in milliseconds, since showProgress sets it from the
                    // same values that formatTime reads as milliseconds.
                    new MediaControllerCompat(MainActivity.this, repository.getMediaSessionToken())
                            .getTransportControls().seekTo(seekBar.getProgress());
                }
            }
        });

        binding.bottomPlayerShareButton.setOnClickListener(v -> {
            Nowplaying nowPlaying = repository.getNowPlaying().getValue();
            // With nothing playing or no link, the button does nothing and nothing is logged.
            if (nowPlaying == null || nowPlaying.getShareLink() == null) {
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, nowPlaying.getShareLink());
            startActivity(Intent.createChooser(share, null));
            logContentSelection("Player", "App Android Share", nowPlaying.getShareLink(), false);
        });
    }

    private void showNowPlaying(Nowplaying nowPlaying) {
        // Without that data the bar keeps the previous song's text instead of clearing it.
        if (nowPlaying == null || nowPlaying.getZenon() == null) {
            return;
        }
        binding.bottomPlayerSongName.setText(nowPlaying.getZenon().getSong());
        binding.bottomPlayerArtistName.setText(nowPlaying.getZenon().getArtist());
        // Uses the show name when that data is present, otherwise the radio's name.
        binding.bottomPlayerShowName.setText(nowPlaying.getAnimador() != null
                ? nowPlaying.getAnimador().getShowName() : nowPlaying.getRadioName());
    }

    private static boolean isPlaying(PlayerState state) {
        // Matches by prefix on the enum name, so every state whose name begins with one of these
        // three words counts, whatever its suffix.
        return state != null && (state.name().startsWith("PlayerPlaying") || state.name().startsWith("PlayerStarting")
                || state.name().startsWith("PlayerBuffering"));
    }

    private void showPlayerState(PlayerState state) {
        boolean loading = state != null && (state.name().startsWith("PlayerStarting") || state.name().startsWith("PlayerBuffering"));
        // States whose names end in "Stream" are shown as live: the red dot and its text appear,
        // and the seek bar and time are hidden. A null state counts as not playing, not loading
        // and not live.
        boolean live = state != null && state.name().endsWith("Stream");
        binding.bottomPlayerPlayPauseButton.setActivated(isPlaying(state));
        binding.bottomPlayerPlayPauseButton.setImageResource(isPlaying(state) ? R.drawable.ic_btn_pause : R.drawable.ic_btn_play);
        binding.bottomPlayerLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.bottomPlayerRedCircle.setVisibility(live ? View.VISIBLE : View.GONE);
        binding.bottomPlayerNoArText.setVisibility(live ? View.VISIBLE : View.GONE);
        binding.bottomPlayerSeekbar.setVisibility(live ? View.GONE : View.VISIBLE);
        binding.bottomPlayerAudioPosition.setVisibility(live ? View.GONE : View.VISIBLE);
    }

    private void showProgress(Pair<Integer, Integer> progress) {
        if (progress == null || progress.first == null || progress.second == null || seeking) {
            return;
        }
        // A negative duration is raised to zero, so the bar is never given a negative maximum.
        binding.bottomPlayerSeekbar.setMax(Math.max(progress.second, 0));
        binding.bottomPlayerSeekbar.setProgress(progress.first);
        // For example, 65000 and 125000 show as "1:05 / 2:05".
        binding.bottomPlayerAudioPosition.setText(formatTime(progress.first) + " / " + formatTime(progress.second));
    }

    private static String formatTime(int millis) {
        // Negative values show as 0:00. Minutes are not wrapped into hours, so 3725000 ms shows as
        // "62:05".
        int seconds = Math.max(millis, 0) / 1000;
        // Locale.ROOT keeps the digits ASCII whatever the device's language.
        return String.format(java.util.Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
