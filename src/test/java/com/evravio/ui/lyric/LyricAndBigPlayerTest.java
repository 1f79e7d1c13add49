/*
 * Drives the launched app's navigation controller to the lyric screen and the big player, then
 * checks what those screens show. Loading is asynchronous, so each test polls with waitFor until a
 * view holds the expected data before asserting. text() reads a view's text and returns an empty
 * string when the view is not in the hierarchy yet, so those polls never throw. The arguments
 * checked, songId and albumCover, are those of the generated BigPlayerFragmentDirections lyric
 * action.
 */
package com.evravio.ui.lyric;

import static com.evravio.StubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.StubApp;
import com.evravio.ui.bigplayer.BigPlayerFragmentDirections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The lyric screen and the big player in the running app, against the stub backend;
 * its play log has song 103 (which has a lyric) on air on the main station all day.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricAndBigPlayerTest {
    /**
     * The play log is a tab-separated table with a header row. Its one row puts song 103 on fm at
     * 00:00:00 zero days ago, so the song on air is the same whatever time the test runs.
     */
    @Rule
    public final StubApp stubApp = new StubApp("playlogs.tsv", "radio\tdaysAgo\ttime\tsongId\nfm\t0\t00:00:00\t103\n");
    private MainActivity activity;

    @Before
    public void start() {
        activity = stubApp.launch();
    }

    @Test
    public void lyricOfAChosenSongShowsItsTwoPartsJoined() throws Exception {
        Bundle args = new Bundle();
        args.putInt("songId", 101);
        // A songId of 101 makes the lyric screen load that song instead of the one on air.
        activity.getNavController().navigate(R.id.lyricFragment, args);
        waitFor(() -> text(R.id.songNameTextView).equals("Luz da Manhã"));

        assertEquals("Os Faróis", text(R.id.artistNameTextView));
        // Reads the lyric file the stub serves straight from disk, relative to the working
        // directory, so the shown text can be compared with it in full. The check that it runs
        // past 400 characters keeps the comparison from passing on a near-empty file.
        String stored = Files.readString(Path.of("stubs/backend/data/lyrics/101.txt"));
        assertTrue(stored.length() > 400);
        // shown as HTML: line breaks come out as spaces
        assertEquals(stored.replaceAll("\\s+", " ").trim(), text(R.id.lyricTextTextView).replaceAll("\\s+", " ").trim());
        assertNotNull(((ImageView) activity.findViewById(R.id.album_cover_imageView)).getDrawable());
    }

    @Test
    public void lyricWithoutSongFollowsNowPlaying() throws Exception {
        // Without a songId the screen follows the song on air, which the play log makes song 103.
        activity.getNavController().navigate(R.id.lyricFragment);
        waitFor(() -> text(R.id.songNameTextView).equals("Noite de Verão"));

        assertEquals("Clara Vento", text(R.id.artistNameTextView));
        assertTrue(text(R.id.lyricTextTextView).startsWith("Noite de verão, janelas abertas"));
    }

    @Test
    public void lyricMissingShowsTheEmptyMessage() throws Exception {
        Bundle args = new Bundle();
        args.putInt("songId", 102);
        activity.getNavController().navigate(R.id.lyricFragment, args);
        // Waits only for some text to appear, because the message for song 102 is known only once
        // its lyric lookup has finished.
        waitFor(() -> !text(R.id.lyricTextTextView).isEmpty());

        assertEquals("Não foi possível obter a letra desta música", text(R.id.lyricTextTextView));
    }

    @Test
    public void bigPlayerShowsNowPlayingAndOpensItsLyric() throws Exception {
        activity.getNavController().navigate(R.id.bigPlayerFragment);
        // The lyric button and the cover are filled in at different moments, so the poll waits for
        // both before the bottom player is checked.
        waitFor(() -> activity.findViewById(R.id.lyric_button).getVisibility() == View.VISIBLE
                && ((ImageView) activity.findViewById(R.id.album_cover_imageView)).getDrawable() != null);

        assertEquals("Noite de Verão", text(R.id.bottom_player_songname_textView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_player).getVisibility());

        // The click navigates to the lyric screen with the now-playing id, 103, as its songId
        // argument, and that lyric then loads.
        activity.findViewById(R.id.lyric_button).performClick();
        assertEquals(R.id.lyricFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals(103, activity.getNavController().getCurrentBackStackEntry().getArguments().getInt("songId"));
        waitFor(() -> text(R.id.lyricTextTextView).startsWith("Noite de verão, janelas abertas"));
    }

    /**
     * Returns "" for a view that is not inflated yet, so waitFor conditions can call it right
     * after navigating.
     */
    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void bigPlayerKeepsOnlyItsCurrentCoversFile() throws Exception {
        // Covers are written to the cache directory under names starting with temp_file_name.
        // Counting them after each of two openings checks that exactly one such file exists each
        // time.
        FilenameFilter coverFiles = (dir, name) -> name.startsWith("temp_file_name");
        for (int open = 1; open <= 2; open++) {
            activity.getNavController().navigate(R.id.bigPlayerFragment);
            StubApp.idle();
            // Takes the view of the nav host's primary navigation fragment, so the cover checked
            // belongs to the player just opened.
            View player = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                    .getChildFragmentManager().getPrimaryNavigationFragment().requireView();
            waitFor(() -> ((ImageView) player.findViewById(R.id.album_cover_imageView)).getDrawable() != null);
            assertEquals(1, activity.getCacheDir().list(coverFiles).length);
            // Leaves the player so the next pass through the loop opens a new one.
            activity.getNavController().navigateUp();
        }
    }

    @Test
    public void lyricActionWithoutSongComparesHashesAndPrints() {
        // Built with no arguments, two instances of the action must be equal and hash equally, and
        // toString prints the unset values: songId -1 and albumCover null.
        BigPlayerFragmentDirections.ActionToLyricFragment action = BigPlayerFragmentDirections.actionToLyricFragment();
        assertEquals(BigPlayerFragmentDirections.actionToLyricFragment(), action);
        assertEquals(BigPlayerFragmentDirections.actionToLyricFragment().hashCode(), action.hashCode());
        assertTrue(action.toString().contains("{songId=-1, albumCover=null}"));
    }
}
