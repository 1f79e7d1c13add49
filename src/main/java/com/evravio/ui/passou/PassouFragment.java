/*
 * Shows the recently played list as ViewPager2 pages indexed so that 6 is today, 5 is yesterday
 * and each lower index is one day earlier. The pager adapter is built from optional song, date and
 * position arguments. The initial page is today unless the player is in a preview state, in which
 * case the page steps back to the day of the now-playing entry. Tab labels and screen-tracking
 * titles are derived from the page index. The shared currentPosition field keeps page changes from
 * being reported twice. onResume builds a density-specific header logo URL from the radio
 * configuration.
 */
package com.evravio.ui.passou;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.api.Nowplaying;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.player.PlayerState;

import app.ui.binding.PassouBinding;

import passou.PassouViewModel;

import pager.PassouPagerAdapter;

import logging.AppLog;

public class PassouFragment extends Fragment {
    public PassouBinding binding;
    public PassouViewModel viewModel;
    public PassouPagerAdapter adapter;
    /**
     * Starts at -1, which no page index matches, so the first page selection is always reported.
     */
    public int currentPosition = -1;

    /**
     * True for large and extra-large screen layouts, which get full weekday names on tabs.
     */
    public static boolean isTablet(Context c) {
        return (c.getResources()
                .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PassouBinding.inflate(inflater, container, false);

        viewModel = new ViewModelProvider(this).get(PassouViewModel.class);

        Bundle passouArgs = getArguments();

        // Only a positive song id selects the adapter constructor that takes a song, date and
        // position; a missing id defaults to 0 and falls back to the plain adapter.
        if (passouArgs != null) {
            int songId = passouArgs.getInt("KEY_PASSOU_SONG_ID", 0);

            if (songId > 0) {
                // The date is stored as epoch milliseconds; if the key is absent it defaults to 0,
                // the epoch itself.
                Date date = new Date(passouArgs.getLong("KEY_PASSOU_DATE", 0));
                int position = passouArgs.getInt("KEY_PASSOU_POSITION", 0);

                AppLog.log("date: " + date + " songId: " + songId);

                adapter = new PassouPagerAdapter(getChildFragmentManager(), getLifecycle(), songId, date, position);
            } else {
                adapter = new PassouPagerAdapter(getChildFragmentManager(), getLifecycle());
            }
        } else {
            adapter = new PassouPagerAdapter(getChildFragmentManager(), getLifecycle());
        }

        binding.pager.setAdapter(adapter);

        TabLayoutMediator.TabConfigurationStrategy tabConfigurationStrategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Example: position 3 gives calendar_position -3, so the tab shows the weekday
                // three days before today.
                String day_of_week;
                if (position == 6) {
                    day_of_week = "Hoje";
                } else if (position == 5) {
                    day_of_week = "Ontem";
                } else {
                    Date d = new Date();
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    int calendar_position = position - 6;
                    cal.add(Calendar.DATE, calendar_position);

                    if (isTablet(container.getContext())) {
                        // Tablets get the full Portuguese weekday name with the "-feira" suffix
                        // removed; phones get the short name cut to three characters.
                        day_of_week = new SimpleDateFormat("EEEE", new Locale("pt", "PT")).format(cal.getTime()).replace("-feira", "");
                    } else {
                        String tab_weekday = new SimpleDateFormat("E", new Locale("pt", "PT")).format(cal.getTime()).replace("-feira", "");
                        day_of_week = tab_weekday.substring(0, 3);
                    }

                }
                // The first letter is upper-cased, because the Portuguese weekday names are
                // produced in lower case.
                tab.setText(day_of_week.substring(0, 1).toUpperCase() + day_of_week.substring(1));
            }
        };

        new TabLayoutMediator(binding.tabLayout, binding.pager, tabConfigurationStrategy).attach();

        int selectedItemOnViewPager = 6; // Default to Today

        LiveData<PlayerState> playerState = viewModel.getPlayerStateLiveData();
        // The now-playing date only steers the initial page while a preview is starting, playing
        // or buffering; in every other state the pager opens on today.
        if (playerState != null && (playerState.getValue() == PlayerState.PlayerStartingPreview || playerState.getValue() == PlayerState.PlayerPlayingPreview || playerState.getValue() == PlayerState.PlayerBufferingPreview)) {
            LiveData<Nowplaying> nowPlaying = viewModel.getNowPlayingLiveData();

            if (nowPlaying != null) {
                Nowplaying nowplaying = nowPlaying.getValue();

                if (nowplaying != null) {
                    Date nowPlayingDate = nowplaying.getDate();
                    Date compareDate = new Date();

                    // Only the day of the month is compared, formatted in Lisbon time, so dates
                    // exactly a month apart would also match.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));

                    // The cap keeps the index at 0 or above. A now-playing entry from two days ago
                    // stops after two steps at page 4. If nothing matches within six steps, the
                    // selection ends at 0.
                    int loopCount = 0;

                    // Step back one day at a time until the day matches the now-playing date
                    while (loopCount < 6) {
                        if (simpleDateFormat.format(compareDate).equals(simpleDateFormat.format(nowPlayingDate))) {
                            break;
                        }

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(compareDate);
                        cal.add(Calendar.DATE, -1);

                        compareDate = cal.getTime();
                        selectedItemOnViewPager--;

                        loopCount++;
                    }
                }
            }
        }

        // The jump is not animated, and the current day is reported directly on the next line.
        binding.pager.setCurrentItem(selectedItemOnViewPager, false);

        updateDateTitle(selectedItemOnViewPager);

        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Reports a page only when it differs from the last one recorded, so a repeated
                // selection of the same page is not tracked again.
                if (getCurrentPosition(PassouFragment.this) != position) {
                    setCurrentPosition(PassouFragment.this, position);
                    updateDateTitle(position);
                }
            }
        });


        if (!viewModel.isConnected()) {
            Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
        }

        return binding.getRoot();
    }

    public static int getCurrentPosition(PassouFragment passouFragment) {
        return passouFragment.currentPosition;
    }

    /**
     * Returns the position it stored, so a caller can use the call as a value.
     */
    public static int setCurrentPosition(PassouFragment passouFragment, int position) {
        passouFragment.currentPosition = position;
        return position;
    }

    /**
     * Builds the day label used in the screen-tracking title. Apart from today and yesterday, it
     * uses the short "EEE" weekday without the suffix stripping done for tabs. It also repeats the
     * no-internet toast on every call.
     */
    public void updateDateTitle(int position) {
        String day_of_week;
        if (position == 6) {
            day_of_week = "Hoje";
        } else if (position == 5) {
            day_of_week = "Ontem";
        } else {
            Date d = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            int calendar_position = position - 6;
            cal.add(Calendar.DATE, calendar_position);

            // Same offset rule as the tab labels: position minus 6 gives the number of days before
            // today.
            day_of_week = new SimpleDateFormat("EEE", new Locale("pt", "PT")).format(cal.getTime());
        }

        if (!viewModel.isConnected()) {
            Toast.makeText(getContext(), R.string.no_internet_message, Toast.LENGTH_LONG).show();
        }

        ((MainActivity) requireActivity()).trackScreenView("Passou - " + viewModel.getRadioConfig().getRadioName() + " - " + day_of_week, "PassouFragment");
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

        //region Header Stuff
        String logoImageNamePNG = "FM.png";

        // The default logo file is kept when the inner name is null or matches the fixed default
        // station name (ignoring case), or when the radio image name is null or empty.
        if (viewModel.getRadioConfig().getInnerName() != null && !viewModel.getRadioConfig().getInnerName().equalsIgnoreCase("ComercialFM")) {
            if (viewModel.getRadioConfig().getRadioImage() != null && !viewModel.getRadioConfig().getRadioImage().equalsIgnoreCase("")) {

                logoImageNamePNG = viewModel.getRadioConfig().getRadioImage() + ".png";
            }
        }

        // Maps the screen density to an Android density folder name. For example, 420 dpi falls in
        // the range above 320 and up to 480, so it gives xxhdpi. Anything above 480 gives xxxhdpi.
        int densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
        String dpiFolderName = "ldpi";
        if (densityDpi <= 120) {
            dpiFolderName = "ldpi";
        } else if (densityDpi <= 160) {
            dpiFolderName = "mdpi";
        } else if (densityDpi <= 240) {
            dpiFolderName = "hdpi";
        } else if (densityDpi <= 320) {
            dpiFolderName = "xhdpi";
        } else if (densityDpi <= 480) {
            dpiFolderName = "xxhdpi";
        } else {
            dpiFolderName = "xxxhdpi";
        }

        // The density folder and the logo file name are combined into the remote header image URL
        // passed to the activity.
        String headerLogoImage = "https://logos.example/app/station/android/drawable-" + dpiFolderName + "/logos.v2/" + logoImageNamePNG;

        ((MainActivity) requireActivity()).loadHeaderUrl(headerLogoImage, false);
        //endregion
    }
}
