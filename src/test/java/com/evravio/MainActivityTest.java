/*
 * Each test launches MainActivity through the StubApp rule, which also holds the activity
 * controller, and start waits until the radios row shows three items. What the UI sends to the
 * player is read back as started services from Robolectric's shadow application, or as local
 * broadcasts. Player states are pushed into the Repository singleton, and idle() lets the
 * observing views update. The row helpers read only the children a RecyclerView has laid out, so
 * they see just the items on screen.
 */
package com.evravio;

import static com.evravio.StubApp.idle;
import static com.evravio.StubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.api.Nowplaying;
import com.evravio.database.DbRadio;
import com.evravio.services.PlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.Repository;
import app.player.PlayerState;

/**
 * The app's start against the stand-in backend: the Ouvir tab with the stub's radios and
 * podcasts, a radio tap sent to the player, the play button and the bottom player following
 * Repository, and a restart bringing back the last radio, paused.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit requires a rule field to be public.
     */
    @Rule
    public final StubApp stubApp = new StubApp();
    /**
     * Robolectric records the services and activities started through the app here, so they can be
     * read back through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsOnOuvirWithTheStubsRadiosAndPodcasts() throws Exception {
        MainActivity activity = start();
        assertEquals(R.id.navigation_ouvir, activity.getNavController().getCurrentDestination().getId());
        // Exactly three radios, in this order along the row.
        assertEquals(Arrays.asList("FM", "RC Dance", "RC Rock"), rowTexts(R.id.ouvir_radios_horizontal_grid_view, R.id.ouvir_radios_item_name));
        // each podcast shows the title of its newest episode once the episodes are in
        List<String> podcasts = new ArrayList<>();
        // The list is rebuilt on each round because podcast titles show the loading string until
        // episodes arrive; the wait ends at three titles, none of them loading.
        waitFor(() -> {
            podcasts.clear();
            podcasts.addAll(rowTexts(R.id.ouvir_podcasts_horizontal_grid_view, R.id.ouvir_podcasts_podcast_list_view_item_podcast_title));
            return podcasts.size() == 3 && !podcasts.contains(activity.getString(R.string.loading));
        });
        // Checked with containsAll, so the podcasts' order is not asserted; the message prints the
        // whole list.
        assertTrue(podcasts.toString(), podcasts.containsAll(Arrays.asList("Conversa 6", "FM, parte 3")));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_player).getVisibility());
    }

    @Test
    public void radioTapPlaysItAndThePlayButtonFollowsThePlayer() throws Exception {
        MainActivity activity = start();
        radioRow(1).performClick();
        // Pops the oldest recorded service start, so each call reads one start; null means nothing
        // has been started since.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("PLAY_RADIO_ACTION", play.getAction());
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        // Position 1 is the second radio, whose slug is rc-dance.
        assertEquals("rc-dance", ((DbRadio) play.getParcelableExtra("HLS_STREAM_RADIO")).getSlug());

        View button = activity.findViewById(R.id.ouvir_playpause_button);
        Repository.getInstance().setPlayerStatus(PlayerState.PlayerBufferingStream);
        // Lets the main looper deliver the new state to the observing views before they are read.
        idle();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playbutton_loading).getVisibility());
        assertEquals(View.VISIBLE, radioRow(1).findViewById(R.id.ouvir_radios_item_live_dot).getVisibility());
        assertEquals(View.VISIBLE, radioRow(1).findViewById(R.id.ouvir_radios_item_loading).getVisibility());

        Repository.getInstance().setPlayerStatus(PlayerState.PlayerPlayingStream);
        idle();
        assertTrue(button.isEnabled());
        // getCreatedFromResId tells which drawable resource the background was built from.
        assertEquals(R.drawable.ic_btn_pause, shadowOf(button.getBackground()).getCreatedFromResId());
        // a tap on the same radio while it plays does not restart it
        radioRow(1).performClick();
        // Tapping the playing radio starts no service.
        assertEquals(null, shadowOf(app).getNextStartedService());

        List<String> sent = new ArrayList<>();
        // Pause goes out as a local broadcast, unlike unpause, which starts the service.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("PAUSE_ACTION"));
        button.performClick();
        idle();
        // Exactly one PAUSE_ACTION broadcast.
        assertEquals(Arrays.asList("PAUSE_ACTION"), sent);

        Repository.getInstance().setPlayerStatus(PlayerState.PlayerPausedStream);
        idle();
        assertEquals(R.drawable.ic_btn_play, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals("UNPAUSE_ACTION", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void nowPlayingShowsOnOuvirAndInTheBottomPlayerOfOtherTabs() throws Exception {
        MainActivity activity = start();
        waitFor(() -> Repository.getInstance().getNowPlaying().getValue() != null);
        idle();
        Nowplaying nowPlaying = Repository.getInstance().getNowPlaying().getValue();
        String song = nowPlaying.getZenon().getSong();
        // Non-empty, so that comparing it with the view's text shows something.
        assertFalse(song.isEmpty());
        assertEquals(song, ((TextView) activity.findViewById(R.id.songNameTextView)).getText().toString());
        // Ouvir's share button shares the radio's name and player link
        activity.findViewById(R.id.shareButton).performClick();
        // Share opens a chooser; the text sent is in its EXTRA_INTENT, the radio's name, a space
        // and its player link.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals("FM https://station.example/player/fm",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // another tab: the bottom player shows what plays
        activity.selectTab(R.id.navigation_passou, shown -> assertTrue(shown));
        // The bottom player appears only after the tab change, hence the wait.
        waitFor(() -> activity.findViewById(R.id.bottom_player).getVisibility() == View.VISIBLE);
        assertEquals(song, ((TextView) activity.findViewById(R.id.bottom_player_songname_textView)).getText().toString());
        assertEquals(nowPlaying.getZenon().getArtist(), ((TextView) activity.findViewById(R.id.bottom_player_artistname_textView)).getText().toString());
    }

    @Test
    public void passouAndPodcastRowsOpenTheirTabAndPlay() throws Exception {
        MainActivity activity = start();
        // Waits for the Passou row to fill before reading the first song.
        waitFor(() -> !rowTexts(R.id.ouvir_passou_horizontal_grid_view, R.id.ouvir_passou_song).isEmpty());
        String song = rowTexts(R.id.ouvir_passou_horizontal_grid_view, R.id.ouvir_passou_song).get(0);
        ((RecyclerView) activity.findViewById(R.id.ouvir_passou_horizontal_grid_view)).getChildAt(0).performClick();
        // The tap switches to the Passou tab and starts a clip carrying the row's song title and a
        // file.
        assertEquals(R.id.navigation_passou, activity.getNavController().getCurrentDestination().getId());
        Intent clip = shadowOf(app).getNextStartedService();
        assertEquals("PLAY_AUDIO_ACTION", clip.getAction());
        assertEquals(song, clip.getStringExtra("MP3_FILE_TITLE"));
        assertNotNull(clip.getStringExtra("MP3_FILE"));

        activity.selectTab(R.id.navigation_ouvir, shown -> assertTrue(shown));
        // Back on Ouvir, waits until episode titles have replaced the loading text.
        waitFor(() -> rowTexts(R.id.ouvir_podcasts_horizontal_grid_view, R.id.ouvir_podcasts_podcast_list_view_item_podcast_title).contains("Conversa 6"));
        RecyclerView podcasts = activity.findViewById(R.id.ouvir_podcasts_horizontal_grid_view);
        // The child index matches the title's index because rowTexts walks children in the same
        // order.
        podcasts.getChildAt(rowTexts(R.id.ouvir_podcasts_horizontal_grid_view, R.id.ouvir_podcasts_podcast_list_view_item_podcast_title).indexOf("Conversa 6")).performClick();
        assertEquals(R.id.podcastDetailFragment, activity.getNavController().getCurrentDestination().getId());
        // The detail screen receives the episode id, and the service intent names both podcast
        // 7001 and episode 9001.
        assertEquals(9001, activity.getNavController().getCurrentBackStackEntry().getArguments().getInt("podcastEpisodeId"));
        Intent episode = shadowOf(app).getNextStartedService();
        assertEquals("PLAY_PODCAST_ACTION", episode.getAction());
        assertEquals(7001, episode.getIntExtra("MP3_PLAYLIST_PODCAST_ID", -1));
        assertEquals(9001, episode.getIntExtra("MP3_PLAYLIST_PODCAST_EPISODE_ID", -1));
    }

    @Test
    public void restartAfterPlayingRestoresTheLastRadioPaused() throws Exception {
        start();
        // Position 2 is the third radio, rc-rock.
        radioRow(2).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        // what the player service reports while the radio plays
        Repository.getInstance().saveLastIntent(play);
        Repository.getInstance().setCurrentRadio(play.getParcelableExtra("HLS_STREAM_RADIO"));
        Repository.getInstance().setPlayerStatus(PlayerState.PlayerPlayingStream);
        idle();

        // Destroys the activity and the Repository singleton, so start builds both afresh.
        stubApp.controller.pause().stop().destroy();
        Repository.destroyInstance();
        MainActivity activity = start();
        // The live dot on the third radio marks the restored radio.
        waitFor(() -> radioRow(2).findViewById(R.id.ouvir_radios_item_live_dot).getVisibility() == View.VISIBLE);
        assertEquals(PlayerState.PlayerPausedStream, Repository.getInstance().getPlayerStatus().getValue());
        assertEquals("rc-rock", Repository.getInstance().getLastRadio().getSlug());
        View button = activity.findViewById(R.id.ouvir_playpause_button);
        assertEquals(R.drawable.ic_btn_play, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        // Playing the restored radio sends unpause, not a new play intent.
        assertEquals("UNPAUSE_ACTION", shadowOf(app).getNextStartedService().getAction());
    }

    /** Launches the app and waits until the stub's radios are in their row. */
    private MainActivity start() throws Exception {
        MainActivity activity = stubApp.launch();
        waitFor(() -> rowTexts(R.id.ouvir_radios_horizontal_grid_view, R.id.ouvir_radios_item_name).size() == 3);
        return activity;
    }

    private View radioRow(int position) {
        RecyclerView row = stubApp.controller.get().findViewById(R.id.ouvir_radios_horizontal_grid_view);
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
        // callers only ask for positions that are on screen.
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> rowTexts(int recyclerId, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView row = stubApp.controller.get().findViewById(recyclerId);
        // A missing row, such as on another tab, gives an empty list; children are walked in
        // layout order, which need not match adapter positions.
        for (int i = 0; row != null && i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
