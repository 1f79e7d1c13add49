/*
 * fromBundle reads the four keys into the arguments map, putting the default for any key the
 * bundle lacks, and each getter reads its entry back with a cast.
 */
package viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * The podcast detail screen's arguments (Safe Args style), as the graph declares them: a missing
 * podcastId or podcastEpisodeId reads as -1, podcastPosition as 0, podcastSlug as null.
 */
public class PodcastDetailFragmentArgs implements NavArgs {

    /**
     * Raw map keyed by argument name; the int getters unbox their entry, so they need fromBundle
     * to have filled it first.
     */
    public final HashMap arguments = new HashMap();

    @NonNull
    @SuppressWarnings("unchecked")
    public static PodcastDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
        PodcastDetailFragmentArgs __result = new PodcastDetailFragmentArgs();
        bundle.setClassLoader(PodcastDetailFragmentArgs.class.getClassLoader());
        __result.arguments.put("podcastId", bundle.containsKey("podcastId") ? bundle.getInt("podcastId") : -1);
        __result.arguments.put("podcastEpisodeId", bundle.containsKey("podcastEpisodeId") ? bundle.getInt("podcastEpisodeId") : -1);
        // A missing position reads as 0, a valid first index, unlike the ids' -1.
        __result.arguments.put("podcastPosition", bundle.containsKey("podcastPosition") ? bundle.getInt("podcastPosition") : 0);
        // A slug stored as null also reads as null, the same as a missing key.
        __result.arguments.put("podcastSlug", bundle.containsKey("podcastSlug") ? bundle.getString("podcastSlug") : null);
        return __result;
    }

    public int getPodcastId() {
        return (Integer) arguments.get("podcastId");
    }

    public int getPodcastEpisodeId() {
        return (Integer) arguments.get("podcastEpisodeId");
    }

    public int getPodcastPosition() {
        return (Integer) arguments.get("podcastPosition");
    }

    @Nullable
    public String getPodcastSlug() {
        return (String) arguments.get("podcastSlug");
    }
}
