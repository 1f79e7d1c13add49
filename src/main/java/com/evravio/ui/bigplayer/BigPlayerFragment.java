/*
 * Shows the expanded player screen: a view model supplies the current cover bitmap and the
 * now-playing record as LiveData, and two observers registered in onCreateView redraw the sharp
 * cover, a blurred square background, the station logo and the lyric button from them. Each cover
 * bitmap is written to a PNG in the cache directory so Picasso can crop and blur it, and only the
 * newest file is kept in coverFile, which onDestroyView deletes. The lyric button reads the latest
 * now-playing value and navigates with typed arguments built by BigPlayerFragmentDirections. The
 * binding exists only between onCreateView and onDestroyView, so callbacks that touch it are tied
 * to the view lifecycle owner.
 */
package com.evravio.ui.bigplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.evravio.MainActivity;
import com.evravio.R;
import com.evravio.api.Nowplaying;
import com.squareup.picasso.Picasso;

import app.ui.binding.FragmentBigPlayerBinding;
import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.CropTransformation;
import logging.AppLog;
import viewmodel.BigPlayerViewModel;

import java.io.File;
import java.io.OutputStream;

public class BigPlayerFragment extends Fragment {

    /**
     * Obtained through ViewModelProvider scoped to this fragment, so it outlives configuration
     * changes while the view and binding are rebuilt.
     */
    private BigPlayerViewModel viewModel;
    private FragmentBigPlayerBinding binding;
    /**
     * Taken from the latest now-playing record with a non-empty share link, and reset to null
     * together with shareTitle when the link is missing; shareTitle keeps its previous value when
     * neither title branch below matches.
     */
    private String shareLink;
    private String shareTitle;
    /**
     * PNG in the cache directory holding the most recent cover; replaced on every cover change and
     * deleted when the view is destroyed.
     */
    private File coverFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewModel = new ViewModelProvider(this).get(BigPlayerViewModel.class);
        binding = FragmentBigPlayerBinding.inflate(inflater, container, false);
        // Reads the now-playing value at click time rather than caching it, and a tap with no
        // value does nothing. A song with a positive lyric id passes its id and a cover path;
        // otherwise the action is sent without arguments, so the destination receives songId -1
        // and an albumCover of a single space.
        binding.lyricButton.setOnClickListener(view -> {
            NavController navController = Navigation.findNavController(view);
            if (viewModel.getNowPlayingLiveData() != null) {
                if (viewModel.getNowPlayingLiveData().getValue() != null) {
                    Nowplaying nowplaying = viewModel.getNowPlayingLiveData().getValue();

                    if (nowplaying.getMcrSong() != null && nowplaying.getMcrSong().getLyricId() > 0) {
                        BigPlayerFragmentDirections.ActionToLyricFragment action = BigPlayerFragmentDirections.actionToLyricFragment();

                        action.setSongId(nowplaying.getMcrSong().getId());
                        // A non-empty alternative cover wins; otherwise the album image name,
                        // unless it is null or the literal text "null", is prefixed with the
                        // upload path; otherwise null is put explicitly, and the bundle keeps it
                        // as null rather than the single-space default.
                        if (nowplaying.getAltCover() != null && !nowplaying.getAltCover().equals("")) {
                            action.setAlbumCover(nowplaying.getAltCover());
                        } else if (nowplaying.getMcrSong().getAlbum() != null &&
                                nowplaying.getMcrSong().getAlbum().getImageUrl() != null &&
                                !nowplaying.getMcrSong().getAlbum().getImageUrl().equals("null")) {
                            action.setAlbumCover("upload/album/" + nowplaying.getMcrSong().getAlbum().getImageUrl());
                        } else {
                            action.setAlbumCover(null);
                        }

                        // navigate throws IllegalArgumentException when the action is not
                        // available from the current destination; such taps are dropped.
                        try {
                            navController.navigate(action);
                        } catch (IllegalArgumentException e) {
                            // failed navigation is ignored
                        }
                    } else {
                        try {
                            navController.navigate(BigPlayerFragmentDirections.actionToLyricFragment());
                        } catch (IllegalArgumentException e) {
                            // failed navigation is ignored
                        }
                    }
                }
            }
        });
        //observe album cover change
        viewModel.getCoverLiveData().observe(getViewLifecycleOwner(), bitmap -> {
            binding.albumCoverImageView.setImageBitmap(bitmap);

            Bitmap temporaryBitmap = bitmap.copy(bitmap.getConfig(), true);
            if (temporaryBitmap.getHeight() != temporaryBitmap.getWidth()) {
                // Side lengths for a centered square crop: for a 400x300 cover, bigger=400,
                // smaller=300 and difference=100, so the crop starts 50 px in from the left and
                // keeps 300x300.
                int biggerSideValue = Math.max(temporaryBitmap.getHeight(), temporaryBitmap.getWidth());
                int smallerSideValue = Math.min(temporaryBitmap.getHeight(), temporaryBitmap.getWidth());
                int differenceValue = biggerSideValue - smallerSideValue;
                try {
                    // Picasso receives the bitmap through a PNG file in the cache directory, so
                    // crop and blur run through its normal load pipeline. The previous cover's file
                    // is deleted, as Picasso drops its load when this one starts.
                    if (coverFile != null) coverFile.delete();
                    Uri tempUri = Uri.fromFile(coverFile = File.createTempFile("temp_file_name", ".png", getContext().getCacheDir())); //store the temp file in cache directory
                    OutputStream stream = getContext().getContentResolver().openOutputStream(tempUri);
                    temporaryBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); //convert bitmap into png and write it to temp directory
                    stream.close();

                    // Wide covers are cropped horizontally, with a left offset of difference/2 and
                    // the full height; tall covers are cropped vertically, with a top offset of
                    // difference/2 and the full width. Both are then blurred with radius 25 at
                    // sampling 1.
                    if (temporaryBitmap.getWidth() > temporaryBitmap.getHeight()) {//if width is bigger
                        Picasso.get()
                                .load(tempUri) //load bitmap from temp directory
                                .transform(new CropTransformation(differenceValue / 2, 0, smallerSideValue, temporaryBitmap.getHeight())) //crop image
                                .transform(new BlurTransformation(getContext(), 25, 1)) //blur image
                                .into(binding.bgCoverImage); //into background image view
                    } else {//if height is bigger
                        Picasso.get()
                                .load(tempUri)
                                .transform(new CropTransformation(0, differenceValue / 2, temporaryBitmap.getWidth(), smallerSideValue))
                                .transform(new BlurTransformation(getContext(), 25, 1))
                                .into(binding.bgCoverImage);
                    }
                } catch (Exception e) {
                    // Failures while writing the file or starting the load are only logged; the
                    // sharp cover set above is already shown.
                    AppLog.logException(e);
                }
            } else {
                // Square covers skip the crop but take the same file route, so blurring still goes
                // through Picasso.
                try {
                    if (coverFile != null) coverFile.delete();
                    Uri tempUri = Uri.fromFile(coverFile = File.createTempFile("temp_file_name", ".png", getContext().getCacheDir()));
                    OutputStream stream = getContext().getContentResolver().openOutputStream(tempUri);
                    temporaryBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                    Picasso.get()
                            .load(tempUri)
                            .transform(new BlurTransformation(getContext(), 25, 1))
                            .into(binding.bgCoverImage);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });

        //observe now playing change
        viewModel.getNowPlayingLiveData().observe(getViewLifecycleOwner(), new Observer<Nowplaying>() {
            @Override
            public void onChanged(final Nowplaying nowplaying) {

                // A null record leaves the share fields and the lyric button as they were.
                if (nowplaying == null)
                    return;

                if (nowplaying.getShareLink() != null && !nowplaying.getShareLink().isEmpty()) {
                    shareLink = nowplaying.getShareLink();

                    // Episode ids with the podcast prefix are titled show name, dash, episode
                    // name, or just the episode name when getAnimador is null.
                    if (nowplaying.getZenon() != null && nowplaying.getZenon().getId()!= null && nowplaying.getZenon().getId().startsWith("PODCAST_EPISODE_ID")) {
                        shareTitle = nowplaying.getAnimador() != null? nowplaying.getAnimador().getShowName() + " - " + nowplaying.getZenon().getSong() : nowplaying.getZenon().getSong();
                    } else if (shareLink.contains("/player/")) {
                        // The radio name is used unless it is null or equals "RC" ignoring case,
                        // in which case a fixed fallback name is used.
                        shareTitle = nowplaying.getRadioName() != null && !nowplaying.getRadioName().equalsIgnoreCase("RC") ? nowplaying.getRadioName() : "Onda Viva";

                        // The default logo file depends on tablet size. A station with a non-null
                        // inner name other than the one excluded value, and a non-empty radio
                        // image, uses its own image name plus .png instead.
                        String logo = isTablet(getContext()) ? "FM.png" : "FM_pq.png";
                        if (viewModel.getStation().getInnerName() != null && !viewModel.getStation().getInnerName().equalsIgnoreCase("ComercialFM") &&
                                viewModel.getStation().getRadioImage() != null && !viewModel.getStation().getRadioImage().equalsIgnoreCase("")) {
                            logo = viewModel.getStation().getRadioImage() + ".png";
                        }

                        // Maps densityDpi onto the standard resource bucket names used in the logo
                        // path. Each threshold is inclusive, so 420 dpi is above XHIGH (320) and
                        // at or below XXHIGH (480), giving xxhdpi; anything above 480 gives
                        // xxxhdpi.
                        int densityInDPI = getContext().getResources().getDisplayMetrics().densityDpi;
                        try {
                            String densityKey;
                            if (densityInDPI <= DisplayMetrics.DENSITY_LOW) {
                                densityKey = "ldpi";
                            } else if (densityInDPI <= DisplayMetrics.DENSITY_MEDIUM) {
                                densityKey = "mdpi";
                            } else if (densityInDPI <= DisplayMetrics.DENSITY_HIGH) {
                                densityKey = "hdpi";
                            } else if (densityInDPI <= DisplayMetrics.DENSITY_XHIGH) {
                                densityKey = "xhdpi";
                            } else if (densityInDPI <= DisplayMetrics.DENSITY_XXHIGH) {
                                densityKey = "xxhdpi";
                            } else {
                                densityKey = "xxxhdpi";
                            }

                            // Tablets and portrait handhelds use the square placeholder, and only
                            // landscape handhelds use the landscape one. Orientation comes from
                            // the host activity, which must be a MainActivity or the cast throws.
                            if (isTablet(getContext())) {
                                //display tablet layout
                                Picasso.get()
                                        .load("https://logos.example/app/station/android/drawable-" + densityKey + "/logos.v2/" + logo)
                                        .placeholder(R.drawable.default_cover)
                                        .into(binding.topLogo);
                            } else {//display handheld device layout
                                if (((MainActivity) requireActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                                    //display landscape orientation
                                    Picasso.get()
                                            .load("https://logos.example/app/station/android/drawable-" + densityKey + "/logos.v2/" + logo)
                                            .placeholder(R.drawable.default_cover_land)
                                            .into(binding.topLogo);
                                } else {
                                    Picasso.get()//display portrait orientation
                                            .load("https://logos.example/app/station/android/drawable-" + densityKey + "/logos.v2/" + logo)
                                            .placeholder(R.drawable.default_cover)
                                            .into(binding.topLogo);
                                }
                            }
                        } catch (Exception e) {
                            // Errors are both logged locally and sent to Crashlytics.
                            AppLog.logException(e);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else {
                    shareLink = null;
                    shareTitle = null;
                }

                // Uses the same condition as the click handler, so the button is visible only when
                // a lyric id is available.
                if (nowplaying.getMcrSong() != null && nowplaying.getMcrSong().getLyricId() > 0) {
                    binding.lyricButton.setVisibility(View.VISIBLE);
                } else {
                    binding.lyricButton.setVisibility(View.GONE);
                }
            }
        });

        // navigateUp returns to the previous destination on the back stack.
        binding.bigPlayerActivityCloseButton.setOnClickListener(view -> Navigation.findNavController(view).navigateUp());

        // Connectivity is checked once per view creation, not observed.
        if (!viewModel.isOnline()) {
            Toast.makeText(getContext(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the binding with the view, and the last cover's file. Binding-based callbacks
        // must not run after this point.
        binding = null;
        if (coverFile != null) coverFile.delete();
    }

    @Override
    public void onResume() {
        // Runs on every resume and reapplies the host activity's header, bottom player and
        // settings button state, then records a screen view.
        super.onResume();

        ((MainActivity) requireActivity()).trackScreenView("Player detail", BigPlayerFragment.class.getSimpleName());
        ((MainActivity) requireActivity()).hideSettingsButton();
        ((MainActivity) requireActivity()).showBottomPlayer();
        ((MainActivity) requireActivity()).showHeaderWithHeight(null, " ", 0);
    }

    /**
     * Masks the screen-size bits out of screenLayout; large and xlarge layouts count as tablets,
     * while small, normal and undefined do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
