/*
 * Opens the Passou screen through navigation and checks its day pages against play logs that the
 * rule sets per radio and days ago. open() navigates and returns the outer fragment. page() then
 * polls its child fragment manager for the day fragment at a pager position until the adapter and
 * the hour strip are filled. stubLog() fetches the same XML file from the stub and extracts its
 * SONG_ID values, so expected lists come from the served data and not from the app's parser. Pager
 * position 6 is today, and each lower position is one day further back.
 */
package com.evravio.ui.passou;

import static com.evravio.StubApp.idle;
import static com.evravio.StubApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.fragment.NavHostFragment;

import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.StubApp;
import com.evravio.api.ApiPassouLog;
import com.evravio.api.ApiPassouLog.ApiPassouLogRecord;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.Repository;


/**
 * Passou against the stand-in backend: each day page loads the current radio's play log of
 * its day and lists it by hour, opens on the song asked for, and a tap plays the clip preview.
 */
@RunWith(RobolectricTestRunner.class)
public class PassouFragmentTest {
    /** Its own play logs: today's starts at midnight, so it is never empty whatever the time. */
    @Rule
    public final StubApp stubApp = new StubApp("playlogs.tsv", "radio\tdaysAgo\ttime\tsongId\nfm\t0\t00:00:00\t101\n"
            + "fm\t1\t08:10:00\t102\nfm\t1\t21:30:00\t103\nfm\t1\t23:50:00\t105\nfm\t3\t01:20:00\t107\nfm\t4\t10:00:00\t104\nrc-rock\t1\t09:00:00\t106\n");
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = stubApp.launch();
    }

    /**
     * Idling after navigate lets the nav host commit the fragment, so its primary navigation
     * fragment is the screen just opened. args may be null, which opens on today with nothing
     * selected.
     */
    private PassouFragment open(Bundle args) {
        activity.getNavController().navigate(R.id.navigation_passou, args);
        idle();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (PassouFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The day page at the pager position, once its list holds the log. */
    private passou.PassouFragment page(PassouFragment passou, int day) throws Exception {
        // ViewPager2 tags its fragments "f" plus the item id, which the test treats as the pager
        // position. A page can exist before its log arrives, so the condition also waits for
        // records and hour labels.
        waitFor(() -> {
            passou.PassouFragment page = (passou.PassouFragment) passou.getChildFragmentManager().findFragmentByTag("f" + day);
            return page != null && page.adapter.getItemCount() > 0 && page.hourViews.size() > 0;
        });
        // A final idle lets pending layout and binding finish before callers look up view holders.
        idle();
        return (passou.PassouFragment) passou.getChildFragmentManager().findFragmentByTag("f" + day);
    }

    /** The FM log's date, daysAgo days back, as the app names its file (Lisbon day). */
    private static String day(int daysAgo) {
        // The day arithmetic runs in the default time zone, but the date is printed in Lisbon
        // time, as the app names its files. For example, daysAgo 1 gives yesterday's Lisbon date
        // as yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
        return sdf.format(calendar.getTime());
    }

    /** Song ids of the stub's log file, newest first, as the day page lists them. */
    private List<Integer> stubLog(String file) throws Exception {
        // Fetches the file over HTTP from the stub's now_playing_logs path and collects each
        // SONG_ID in document order.
        try (InputStream in = new URL(stubApp.stub.url() + "/now_playing_logs/" + file).openStream()) {
            Matcher m = Pattern.compile("<SONG_ID>(\\d+)</SONG_ID>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<Integer> ids = new ArrayList<>();
            while (m.find()) {
                ids.add(Integer.parseInt(m.group(1)));
            }
            // Reversing the document order gives the newest-first order the day page uses.
            Collections.reverse(ids);
            return ids;
        }
    }

    /**
     * Song ids in adapter order, in the same form stubLog returns, so the two lists can be
     * compared with one assertEquals.
     */
    private static List<Integer> shown(passou.PassouFragment page) {
        List<Integer> ids = new ArrayList<>();
        for (ApiPassouLogRecord r : page.adapter.getRecords()) {
            ids.add(r.getMcr().getSongId());
        }
        return ids;
    }

    /**
     * The row must already be laid out. findViewHolderForAdapterPosition returns null otherwise,
     * and this call would then throw.
     */
    private TextView title(passou.PassouFragment page, int position) {
        return page.binding.weekdayRecyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.passou_song);
    }

    /**
     * The highlight colour, used both for the playing row's title and for the selected hour label.
     */
    private int red() {
        return ContextCompat.getColor(activity, R.color.comercialRed);
    }

    @Test
    public void opensOnTodayWithTheCurrentRadiosLog() throws Exception {
        PassouFragment passou = open(null);
        // With no arguments the pager starts on position 6, today.
        assertEquals(6, passou.binding.pager.getCurrentItem());
        passou.PassouFragment today = page(passou, 6);

        assertEquals(stubLog("rc-fm_" + day(0) + ".xml"), shown(today));
        assertEquals(today.adapter.getRecords().get(0).getMcr().getSongName(), title(today, 0).getText().toString());
        // one label per hour, oldest to newest; the newest is highlighted
        Set<String> hours = new HashSet<>();
        for (ApiPassouLogRecord r : today.adapter.getRecords()) {
            hours.add(r.getHour());
        }
        LinearLayout strip = today.binding.hoursScrollViewContainer;
        assertEquals(hours.size(), strip.getChildCount());
        TextView newestHour = (TextView) strip.getChildAt(strip.getChildCount() - 1);
        // Records are newest first, so record 0's hour is the newest one. findHourTextView must
        // map that hour to the strip's last label, and that label must be red.
        assertEquals(today.findHourTextView(Integer.parseInt(today.adapter.getRecords().get(0).getHour())), newestHour);
        assertEquals(red(), newestHour.getCurrentTextColor());
    }

    @Test
    public void anotherDayLoadsThatDaysFile() throws Exception {
        PassouFragment passou = open(null);
        passou.PassouFragment today = page(passou, 6);
        List<Integer> todays = shown(today);

        // Jumps without smooth scrolling to position 2, four days back.
        passou.binding.pager.setCurrentItem(2, false);
        passou.PassouFragment fourDaysAgo = page(passou, 2);

        assertEquals(stubLog("rc-fm_" + day(4) + ".xml"), shown(fourDaysAgo));
        // the other day's log reached today's page through the shared live data and was ignored
        assertEquals(todays, shown(today));
    }

    /**
     * Yesterday's page (a whole day of plays, whatever the time now), once today's has loaded: a
     * log asked for again within 15 s while another is on its way is not fetched.
     */
    private passou.PassouFragment yesterday(PassouFragment passou) throws Exception {
        // Today's page is waited for first, so yesterday's request goes out only after today's has
        // been served.
        page(passou, 6);
        passou.binding.pager.setCurrentItem(5, false);
        return page(passou, 5);
    }

    @Test
    public void tapPlaysTheClipAndMarksTheRow() throws Exception {
        passou.PassouFragment yesterday = yesterday(open(null));
        // Yesterday's rows are its three plays at 23:50, 21:30 and 08:10, newest first, so
        // position 1 is the 21:30 play.
        ApiPassouLogRecord record = yesterday.adapter.getRecords().get(1);

        yesterday.binding.weekdayRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        Intent intent;
        // Other services may have been started before it, so intents are drained until the
        // PLAY_AUDIO_ACTION one. assertNotNull fails the test if the queue runs out first.
        do {
            intent = shadowOf(activity).getNextStartedService();
            assertNotNull(intent);
        } while (!"PLAY_AUDIO_ACTION".equals(intent.getAction()));
        // The clip URL is the stub's clips path plus the song id and ".mp3".
        assertEquals(stubApp.stub.url() + "/clips/" + record.getMcr().getSongId() + ".mp3", intent.getStringExtra("MP3_FILE"));
        assertEquals(record.getMcr().getSongId(), intent.getIntExtra("MP3_SONG_ID", 0));
        // The tapped row becomes the playing position, and only its title turns red.
        assertEquals(1, yesterday.adapter.getPlayingPosition());
        assertEquals(red(), title(yesterday, 1).getCurrentTextColor());
        assertNotEquals(red(), title(yesterday, 0).getCurrentTextColor());
    }

    @Test
    public void opensOnTheSongAskedFor() throws Exception {
        List<ApiPassouLogRecord> records = yesterday(open(null)).adapter.getRecords();
        int last = records.size() - 1;
        ApiPassouLogRecord oldest = records.get(last);

        // Names yesterday's oldest record by its song id, its play time in milliseconds and its
        // list position.
        Bundle args = new Bundle();
        args.putInt("KEY_PASSOU_SONG_ID", oldest.getMcr().getSongId());
        args.putLong("KEY_PASSOU_DATE", oldest.getDate().getTime());
        args.putInt("KEY_PASSOU_POSITION", last);
        // Opening again with these arguments must land on the same day page and mark that row, not
        // row 0.
        passou.PassouFragment yesterday = yesterday(open(args));

        assertEquals(last, yesterday.adapter.getPlayingPosition());
        assertEquals(red(), title(yesterday, last).getCurrentTextColor());
        // the song's hour is the one highlighted in the strip, not the newest
        assertEquals(red(), yesterday.findHourTextView(Integer.parseInt(oldest.getHour())).getCurrentTextColor());
        // The label at index 0 of hourViews must stay uncoloured, so only the song's hour is
        // highlighted.
        assertNotEquals(red(), yesterday.hourViews.get(0).getCurrentTextColor());
    }

    @Test
    public void aLogDeliveredAgainReplacesTheHourPositions() throws Exception {
        passou.PassouFragment yesterday = yesterday(open(null));
        // Yesterday's three records fall in three different hours, so each row starts a new hour
        // and the positions are 0, 1, 2.
        assertEquals(Arrays.asList(0, 1, 2), yesterday.hourPositions);
        // yesterday's log again, now without its newest record
        MutableLiveData<ApiPassouLog> logs = (MutableLiveData<ApiPassouLog>) Repository.getInstance().getPassouLog();
        ApiPassouLog log = logs.getValue();
        // The value held is yesterday's log because yesterday's page was the last one loaded.
        assertEquals(day(1), log.getDate());
        // Removes record 0, the newest, and sends the same object again. Two hours are left, and
        // the page must end with [0, 1], so earlier positions are replaced and not kept.
        log.getApiPassouLogRecordList().remove(0);
        logs.setValue(log);
        idle();
        assertEquals(Arrays.asList(0, 1), yesterday.hourPositions);
    }

    @Test
    public void aDayWhoseLastSongIsInTheEpochsHourHasItsLabel() throws Exception {
        PassouFragment passou = open(null);
        page(passou, 6);
        // Position 3 is three days back, whose only record is the 01:20 play.
        passou.binding.pager.setCurrentItem(3, false);
        // three days ago: one song, at 01:20 Lisbon time
        waitFor(() -> {
            passou.PassouFragment page = (passou.PassouFragment) passou.getChildFragmentManager().findFragmentByTag("f3");
            return page != null && page.adapter.getItemCount() == 1;
        });
        passou.PassouFragment page = (passou.PassouFragment) passou.getChildFragmentManager().findFragmentByTag("f3");
        assertEquals(1, page.binding.hoursScrollViewContainer.getChildCount());
        // The label covers the whole hour, 01:00 to 01:59, padded with three spaces on each side,
        // and is the only one in the strip.
        assertEquals("   01:00 - 01:59   ", page.hourViews.get(0).getText().toString());
        assertEquals(Arrays.asList(0), page.hourPositions);
    }
}
