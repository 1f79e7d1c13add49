/*
 * Shows one day of the station's played-songs log as a list, with a horizontal row of hour labels
 * above it. onCreateView reads the day and any chosen song from the arguments, builds the day's
 * log filename from the radio config and asks the view model to load it. When the matching log
 * arrives, the observer sorts the records, builds one label per hour group and highlights the
 * playing hour. Tapping a record stores it in the arguments and hands a play intent to the
 * activity. Tapping a label or scrolling the list keeps the list position and the red label in
 * step through hourViews, hourPositions and selectedHour.
 */
package passou;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PassouAdapter;
import app.player.PlayerState;
import app.ui.binding.PassouWeekdayBinding;
import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.api.ApiPassouLog;
import com.evravio.api.ApiPassouLog.ApiPassouLogRecord;
import com.evravio.api.Nowplaying;
import logging.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PassouFragment extends Fragment {

    public PassouViewModel viewModel;
    public PassouAdapter adapter;

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only valid while the view exists.
     */
    public PassouWeekdayBinding binding;

    /**
     * Parallel to hourPositions: entry i is the label of the i-th hour group in sorted record
     * order, not in the on-screen order.
     */
    public List<TextView> hourViews = new ArrayList<>();

    public LinearLayoutManager layoutManager;
    /**
     * Adapter position of the first record of each hour group, indexed like hourViews.
     */
    public List<Integer> hourPositions = new ArrayList<>();
    /**
     * Hour (0-23) whose label is drawn red, or -1 when none is; the label click handler and the
     * scroll listener both update it.
     */
    public int selectedHour = -1;


    public PassouFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = PassouWeekdayBinding.inflate(inflater, container, false);
        viewModel = new ViewModelProvider(this).get(PassouViewModel.class);

        // Arguments are required here. A song id of -1 means no song was chosen, and the date
        // defaults to the epoch.
        int day = getArguments().getInt("passou_weekday");
        final int songId = getArguments().getInt("passou_song_id", -1);
        final Date date = new Date(getArguments().getLong("passou_date", 0));
        final int position = getArguments().getInt("passou_position", 0);

        adapter = new PassouAdapter(songId, date);
        binding.weekdayRecyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        binding.weekdayRecyclerView.setLayoutManager(layoutManager);
        binding.weekdayRecyclerView.setHasFixedSize(true);


        adapter.setOnRecordClickListener(new PassouAdapter.OnRecordClickListener() {
            @Override
            public void onRecordClick(int position) {
                // Ignores taps on positions outside the current record list.
                if (position >= adapter.getRecords().size() || position < 0) return;
                // Redraws the previously playing row before the playing song changes, so that row
                // loses its highlight.
                adapter.notifyItemChanged(adapter.getPlayingPosition());

                ApiPassouLogRecord record = adapter.getRecords().get(position);

                // Storing the tapped song in the arguments lets a recreated view read it back in
                // onCreateView and highlight the same record.
                Bundle args = getArguments();
                args.putInt("passou_song_id", record.getMcr().getSongId());
                args.putLong("passou_date", record.getDate().getTime());
                args.putInt("passou_position", position);
                setArguments(args);

                adapter.setPlayingSong(record.getMcr().getSongId(), record.getDate());
                adapter.notifyItemChanged(position);

                String MP3_ALBUM_IMAGE = "";
                String MP3_FILE_TITLE = "";
                String MP3_FILE_ARTIST = "";

                // Title and artist fall back to the zenon data when the mcr fields are missing;
                // the image has no fallback and stays empty.
                if (record.getMcr() != null && record.getMcr().getAlbum() != null && record.getMcr().getAlbum().getAlbumImageFilename() != null) {
                    MP3_ALBUM_IMAGE = record.getMcr().getAlbum().getAlbumImageFilename();
                }
                if (record.getMcr() != null && record.getMcr().getSongName() != null) {
                    MP3_FILE_TITLE = record.getMcr().getSongName();
                } else if (record.getZenon() != null && record.getZenon().getSongName() != null) {
                    MP3_FILE_TITLE = record.getZenon().getSongName();
                }
                if (record.getMcr() != null && record.getMcr().getLeadArtist() != null && record.getMcr().getLeadArtist().getArtistName() != null) {
                    MP3_FILE_ARTIST = record.getMcr().getLeadArtist().getArtistName();
                } else if (record.getZenon() != null && record.getZenon().getArtistName() != null) {
                    MP3_FILE_ARTIST = record.getZenon().getArtistName();
                }

                Intent intent = new Intent();
                intent.setAction("PLAY_AUDIO_ACTION");
                // A full http(s) filename is used as is; otherwise it is lowercased, ".wma"
                // becomes ".mp4" and the result goes under a fixed base path, so "Song.WMA"
                // becomes "song.mp4".
                if (record.getMcr().getSongFilename().startsWith("http")) {
                    intent.putExtra("MP3_FILE", record.getMcr().getSongFilename());
                } else {
                    intent.putExtra("MP3_FILE", "https://media.example/vod/media/audios/LCAAC/clips/" + record.getMcr().getSongFilename().toLowerCase().replace(".wma", ".mp4"));
                }
                intent.putExtra("MP3_FILE_TITLE", MP3_FILE_TITLE);
                intent.putExtra("MP3_FILE_ARTIST", MP3_FILE_ARTIST);
                intent.putExtra("MP3_ALBUM_IMAGE", MP3_ALBUM_IMAGE);
                // The inner name is compared ignoring case; any other radio gets "Rádio " followed
                // by its radio name as the show name.
                if (viewModel.getRadioConfig().getInnerName() != null && viewModel.getRadioConfig().getInnerName().equalsIgnoreCase("ComercialFM")) {
                    intent.putExtra("MP3_FILE_SHOW_NAME", "Example Station");
                } else {
                    intent.putExtra("MP3_FILE_SHOW_NAME", "Rádio " + viewModel.getRadioConfig().getRadioName());
                }
                intent.putExtra("MP3_SONG_ID", record.getMcr().getSongId());
                intent.putExtra("MP3_LYRIC_ID", record.getMcr().getSongLyric());
                intent.putExtra("MP3_DATE", record.getDate().getTime());

                ((MainActivity) requireActivity()).launchPlayerIntent(intent);
            }
        });

        AppLog.log("day --> %d", day);

        // day counts back from today: 6 is today, 4 is two days earlier and 0 is six days earlier.
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, day - 6);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The day string is yyyy-MM-dd in Lisbon time, and the same format is used for the record
        // dates checked below.
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
        final String date_str = sdf.format(calendar.getTime());

        String passouFilename = null;
        // A configured log file template gets its "%year-%month-%day" placeholder replaced by the
        // day string. Without a template, a prefix is chosen by radio id, with a fallback for
        // unknown ids, and then "_", the day string and ".xml" are appended.
        if (viewModel.getRadioConfig().getNowPlayingLogFile() != null) {
            passouFilename = viewModel.getRadioConfig().getNowPlayingLogFile().replace("%year-%month-%day", date_str);
        } else {
            switch (viewModel.getRadioConfig().getRadioId()) {
                case 53: //dance
                    passouFilename = "rc-dance";
                    break;
                case 55: //rock
                    passouFilename = "rc-rock";
                    break;
                case 57: //hit
                    passouFilename = "rc-hit";
                    break;
                case 64: //portuguesa
                    passouFilename = "rc-portuguesa";
                    break;
                case 65: //soft
                    passouFilename = "rc-soft";
                    break;
                case 68:
                    passouFilename = "rc-best-2000";
                    break;
                case 69:
                    passouFilename = "rc-best-90";
                    break;
                case 70: //natal
                    passouFilename = "rc-natal";
                    break;
                case 73: //brasil
                    passouFilename = "rc-brasil";
                    break;
                case 76: // kids
                    passouFilename = "rc-kids";
                    break;
                default:
                    passouFilename = "radio-comercial";
                    break;
            }
            passouFilename += "_" + date_str + ".xml";
        }
        viewModel.loadLog(passouFilename);
        // The observer runs again whenever the log LiveData changes, so it rebuilds the hour
        // labels from scratch on every matching update.
        viewModel.getLogLiveData().observe(getViewLifecycleOwner(), new Observer<ApiPassouLog>() {
            @Override
            public void onChanged(ApiPassouLog log) {
                // The log LiveData comes from the repository, so it may hold a log for another
                // day; such logs are ignored.
                if (!log.getDate().equals(date_str)) return;

                Collections.sort(log.getApiPassouLogRecordList());
                adapter.setRecords(log.getApiPassouLogRecordList());

                List<ApiPassouLogRecord> entries = log.getApiPassouLogRecordList();
                int index = 0;
                boolean first = true;
                Date groupDate = new Date(0);
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
                hourFormat.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
                // Defaults come from the arguments. With no chosen song and the player in a
                // preview state, the now-playing song is used instead, and playingPosition becomes
                // -1 so the loop below searches for its row.
                int playingId = songId;
                Date playingDate = date;
                int playingPosition = position;
                if (playingId == -1 && viewModel.getPlayerStateLiveData() != null) {
                    PlayerState playerState = (PlayerState) viewModel.getPlayerStateLiveData().getValue();
                    if (playerState == PlayerState.PlayerStartingPreview || playerState == PlayerState.PlayerPlayingPreview || playerState == PlayerState.PlayerBufferingPreview) {
                        if (viewModel.getNowPlayingLiveData() != null) {
                            Nowplaying nowplaying = (Nowplaying) viewModel.getNowPlayingLiveData().getValue();
                            if (nowplaying != null && nowplaying.getMcrSong() != null) {
                                playingId = nowplaying.getMcrSong().getId();
                                playingDate = nowplaying.getDate();
                                adapter.setPlayingSong(playingId, playingDate);
                                playingPosition = -1;
                            }
                        }
                    }
                }
                for (ApiPassouLogRecord r : entries) {
                    // The search only runs when playingPosition is -1, and a match needs both the
                    // same song id and the exact same date.
                    if (playingPosition == -1 && r.getMcr() != null && r.getMcr().getSongId() == playingId && r.getDate().equals(playingDate)) {
                        playingPosition = index;
                    }
                    // A record from another day stops the whole update, so the hour labels built
                    // so far are never added to the container.
                    if (r.getDateStr().equals(date_str) == false) {
                        AppLog.log("not this  day date %s - this date: %s", sdf.format(r.getDate()), date_str);
                        return;
                    }
                    // A new hour group starts with the first record and whenever the hour differs
                    // from the previous group's.
                    if (first || hourFormat.format(r.getDate()).equals(hourFormat.format(groupDate)) == false) {
                        // The positions of an earlier run of this observer are dropped with its
                        // hour views.
                        if (first) hourPositions.clear();
                        // Added together with the label at the bottom of this block, so index i of
                        // hourPositions and of hourViews refer to the same group.
                        hourPositions.add(index);

                        if (first) {
                            binding.hoursScrollViewContainer.removeAllViews();
                            hourViews.clear();
                            first = false;
                        }
                        TextView newTextView = new TextView(getActivity());
                        // HH is two-digit, so hour 9 gives "   09:00 - 09:59   "; findHourTextView
                        // rebuilds this exact padded text to find a label.
                        newTextView.setText(String.format("   %s:00 - %s:59   ", hourFormat.format(r.getDate()), hourFormat.format(r.getDate())));
                        newTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.comercialPassouSongText));
                        if (isTablet(getContext())) {
                            newTextView.setTextSize(16.f);
                        }
                        // Scrolls the list so the first record of this hour is at the top,
                        // recolours the old label and highlights this one.
                        newTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (view == null) {
                                    return;
                                }
                                TextView selectedTextView = (TextView)view;
                                // indexOfHourView matches by label text, giving the group index
                                // used in hourPositions.
                                int index = indexOfHourView(selectedTextView);
                                int hourPosition = hourPositions.get(index);
                                layoutManager.scrollToPositionWithOffset(hourPosition, 0);
                                int hour = 0;
                                try {
                                    // r is the record that opened this group, so its hour is the
                                    // label's hour; a parse failure leaves it at 0.
                                    hour = Integer.parseInt(r.getHour());
                                } catch (NumberFormatException e) {
                                    AppLog.logException(e, "could not format string into int");
                                }

                                if (selectedHour != -1) {
                                    TextView hourView = findHourTextView(selectedHour);
                                    if (hourView != null) {
                                        hourView.setTextColor(ContextCompat.getColor(getContext(), R.color.comercialPassouSongText));
                                    }
                                }

                                selectedHour = hour;
                                centerView(binding.hoursScrollView, selectedTextView);
                                selectedTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.comercialRed));
                            }
                        });
                        hourViews.add(newTextView);
                        // groupDate only changes when a group starts, so later records are
                        // compared with the group's first record.
                        groupDate = r.getDate();
                    }
                    index++;
                }
                // add the hour views in reverse order
                for (int i = hourViews.size() - 1; i >= 0; i--) {
                    binding.hoursScrollViewContainer.addView(hourViews.get(i));
                }

                // Highlights the playing song's hour only when the song is on this fragment's day
                // and its row was found; the list then scrolls to that row.
                if (playingId != -1 && playingPosition != -1 && sdf.format(playingDate).equals(date_str)) {
                    //we are at the same weekday
                    String hour = hourFormat.format(playingDate);
                    TextView hourTextView = findHourTextView(Integer.parseInt(hour));
                    if (hourTextView != null) {
                        centerView(binding.hoursScrollView, hourTextView);
                        hourTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.comercialRed));
                    }
                    layoutManager.scrollToPositionWithOffset(playingPosition, 0);
                } else {
                    // Otherwise the earliest hour group is highlighted; since labels were added in
                    // reverse, it sits at the end of the row.
                    if (hourViews.size() > 0) {
                        centerView(binding.hoursScrollView, hourViews.get(0));
                        hourViews.get(0).setTextColor(ContextCompat.getColor(getActivity(), R.color.comercialRed));
                    }
                }
            }
        });
        // Follows the list: when the first visible record belongs to a different hour, the red
        // highlight moves to that hour's label, which is then centred.
        binding.weekdayRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int position = layoutManager.findFirstVisibleItemPosition();
                // The position is negative when no item is visible, for example while the list is
                // empty.
                if (position < 0) return;

                ApiPassouLogRecord r = adapter.getRecords().get(position);
                int hour = 0;
                try {
                    // A parse failure falls back to hour 0.
                    hour = Integer.parseInt(r.getHour());
                } catch (NumberFormatException e) {
                    AppLog.logException(e, "could not format string into int");
                }

                if (selectedHour != hour) {

                    if (selectedHour != -1) {
                        TextView hourView = findHourTextView(selectedHour);
                        if (hourView != null) {
                            hourView.setTextColor(ContextCompat.getColor(getContext(), R.color.comercialPassouSongText));
                        }
                    }

                    selectedHour = hour;
                    TextView hourView = findHourTextView(hour);
                    if (hourView != null) {
                        centerView(binding.hoursScrollView, hourView);
                        hourView.setTextColor(ContextCompat.getColor(getContext(), R.color.comercialRed));
                    }
                }

            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the RecyclerView let go of it before the binding is dropped.
        binding.weekdayRecyclerView.setAdapter(null);
        binding = null;
    }

    /**
     * Returns null when no label has this hour, for example when the log has no records in it; a
     * label with hour 14 is found as "   14:00 - 14:59   ".
     */
    public final TextView findHourTextView(int hour) {
        for (TextView textView : hourViews) {
            String text = String.format("   %02d:00 - %02d:59   ", hour, hour);
            if (text.equals(textView.getText().toString())) {
                return textView;
            }
        }
        return null;
    }

    /**
     * Returns the first label whose text equals the given view's text, or -1 for null or no match.
     */
    public final int indexOfHourView(TextView view) {
        if (view == null) return -1;
        int index = 0;
        for (TextView hourView : hourViews) {
            if (view.getText().toString().equals(hourView.getText().toString())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public final void centerView(HorizontalScrollView scroller, final View child) {
        // Posting to the main looper defers the measurement until the message loop runs, giving
        // freshly added labels a chance to be laid out first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (child != null) {
                    // Calculate the scroll position to center the child view
                    int scrollPos = (child.getLeft() + child.getRight() - scroller.getWidth()) / 2;
                    scroller.smoothScrollTo(scrollPos, 0);
                }
            }
        });
    }

    public static boolean isTablet(Context context) {
        // Large and extra-large screen sizes both pass, since the size bits are compared with >=.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
