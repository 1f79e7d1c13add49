package pager;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.Date;

import passou.PassouFragment;

/**
 * One day page per position for the last seven days: 0 is six days ago and 6 is today. A song
 * given to the constructor is passed to every page, and the page of its date scrolls to it.
 */
public class PassouPagerAdapter extends FragmentStateAdapter {
    private final int songId;
    private final Date date;
    private final int position;

    public PassouPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        // A song id of -1 and a null date mean no song, so no page gets song arguments.
        this(fragmentManager, lifecycle, -1, null, 0);
    }

    public PassouPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle, int songId, Date date, int position) {
        super(fragmentManager, lifecycle);
        this.songId = songId;
        this.date = date;
        this.position = position;
    }

    @NonNull
    @Override
    public Fragment createFragment(int day) {
        Bundle args = new Bundle();
        args.putInt("passou_weekday", day);
        // Song arguments are added only with a positive id and a date, and every page gets the
        // same three.
        if (songId > 0 && date != null) {
            args.putInt("passou_song_id", songId);
            args.putLong("passou_date", date.getTime());
            args.putInt("passou_position", position);
        }
        PassouFragment fragment = new PassouFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        // Fixed at seven pages, so each page receives a weekday value from 0 to 6.
        return 7;
    }
}
