package com.evravio.ui.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evravio.MainActivity;
import com.evravio.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.evravio.api.RetrofitClientInstance;
import com.evravio.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.data.Repository;
import stub.StubBackend;

/**
 * The lyric screen (J5) and the big player (J6) in the running app, against the stub backend;
 * its data is copied with song 103 (which has a lyric) on air on the main station all day.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricAndBigPlayerTest {
    private StubBackend backend;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        Path data = Files.createTempDirectory("stub-data");
        try (Stream<Path> files = Files.walk(Path.of("stubs/backend/data"))) {
            for (Path file : files.collect(Collectors.toList())) {
                Path target = data.resolve(Path.of("stubs/backend/data").relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target);
                }
            }
        }
        Files.writeString(data.resolve("playlogs.tsv"), "radio\tdaysAgo\ttime\tsongId\nfm\t0\t00:00:00\t103\n");
        System.setProperty("evravio.stub.data", data.toString());
        backend = StubBackend.start(0);
        System.clearProperty("evravio.stub.data");
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, backend.url());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        // screens of other issues not yet in the build come up as plain fragments
        activity.getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                try {
                    return super.instantiate(classLoader, className);
                } catch (Fragment.InstantiationException e) {
                    return new Fragment();
                }
            }
        });
        controller.setup();
    }

    @After
    public void stop() {
        Repository.destroyInstance();
        AppDatabase.instance.close();
        AppDatabase.instance = null;
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        RetrofitClientInstance.retrofit = null;
        backend.stop();
    }

    @Test
    public void lyricOfAChosenSongShowsItsTwoPartsJoined() throws Exception {
        Bundle args = new Bundle();
        args.putInt("songId", 101);
        activity.getNavController().navigate(R.id.lyricFragment, args);
        await(() -> text(R.id.songNameTextView).equals("Luz da Manhã"));

        assertEquals("Os Faróis", text(R.id.artistNameTextView));
        String stored = Files.readString(Path.of("stubs/backend/data/lyrics/101.txt"));
        assertTrue(stored.length() > 400);
        // shown as HTML: line breaks come out as spaces
        assertEquals(stored.replaceAll("\\s+", " ").trim(), text(R.id.lyricTextTextView).replaceAll("\\s+", " ").trim());
        assertNotNull(((ImageView) activity.findViewById(R.id.album_cover_imageView)).getDrawable());
    }

    @Test
    public void lyricWithoutSongFollowsNowPlaying() {
        activity.getNavController().navigate(R.id.lyricFragment);
        await(() -> text(R.id.songNameTextView).equals("Noite de Verão"));

        assertEquals("Clara Vento", text(R.id.artistNameTextView));
        assertTrue(text(R.id.lyricTextTextView).startsWith("Noite de verão, janelas abertas"));
    }

    @Test
    public void lyricMissingShowsTheEmptyMessage() {
        Bundle args = new Bundle();
        args.putInt("songId", 102);
        activity.getNavController().navigate(R.id.lyricFragment, args);
        await(() -> !text(R.id.lyricTextTextView).isEmpty());

        assertEquals("Não foi possível obter a letra desta música", text(R.id.lyricTextTextView));
    }

    @Test
    public void bigPlayerShowsNowPlayingAndOpensItsLyric() {
        activity.getNavController().navigate(R.id.bigPlayerFragment);
        await(() -> activity.findViewById(R.id.lyric_button).getVisibility() == View.VISIBLE
                && ((ImageView) activity.findViewById(R.id.album_cover_imageView)).getDrawable() != null);

        assertEquals("Noite de Verão", text(R.id.bottom_player_songname_textView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_player).getVisibility());

        activity.findViewById(R.id.lyric_button).performClick();
        assertEquals(R.id.lyricFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals(103, activity.getNavController().getCurrentBackStackEntry().getArguments().getInt("songId"));
        await(() -> text(R.id.lyricTextTextView).startsWith("Noite de verão, janelas abertas"));
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("the screen did not show it");
    }
}
