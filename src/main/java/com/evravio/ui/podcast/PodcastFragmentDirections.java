/*
 * Builds the navigation action from the podcast list to the podcast detail screen, carrying a
 * podcast id, an episode id and a list position. Only values passed to the setters go into
 * arguments. getArguments and the getters fill in -1, -1 and 0 for the rest. Value equality and
 * hashing follow the same map and defaults, plus the action id.
 */
package com.evravio.ui.podcast;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.evravio.R;

import java.util.HashMap;

public abstract class PodcastFragmentDirections {

    @NonNull
    public static ActionNavigationPodcastToPodcastDetailFragment actionNavigationPodcastToPodcastDetailFragment() {
        return new ActionNavigationPodcastToPodcastDetailFragment();
    }

    public static class ActionNavigationPodcastToPodcastDetailFragment implements NavDirections
    {
        /**
         * A key is present only after its setter has run; values are Integer objects that are read
         * back with casts.
         */
        public final HashMap arguments = new HashMap();

        public ActionNavigationPodcastToPodcastDetailFragment() {
        }

        @NonNull
        public ActionNavigationPodcastToPodcastDetailFragment setPodcastId(int podcastId) {
            this.arguments.put("podcastId", podcastId);
            return this;
        }

        @NonNull
        public ActionNavigationPodcastToPodcastDetailFragment setPodcastEpisodeId(int podcastEpisodeId) {
            this.arguments.put("podcastEpisodeId", podcastEpisodeId);
            return this;
        }

        @NonNull
        public ActionNavigationPodcastToPodcastDetailFragment setPodcastPosition(int podcastPosition) {
            this.arguments.put("podcastPosition", podcastPosition);
            return this;
        }

        @NonNull
        public Bundle getArguments() {
            // The bundle always gets all three keys. For example,
            // setPodcastId(4).setPodcastPosition(2) gives podcastId 4, podcastEpisodeId -1 and
            // podcastPosition 2.
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("podcastId")) {
                final int podcastId = (Integer)this.arguments.get("podcastId");
                __outBundle.putInt("podcastId", podcastId);
            } else {
                __outBundle.putInt("podcastId", -1);
            }
            if (this.arguments.containsKey("podcastEpisodeId")) {
                final int podcastEpisodeId = (Integer)this.arguments.get("podcastEpisodeId");
                __outBundle.putInt("podcastEpisodeId", podcastEpisodeId);
            } else {
                __outBundle.putInt("podcastEpisodeId", -1);
            }
            if (this.arguments.containsKey("podcastPosition")) {
                final int podcastPosition = (Integer)this.arguments.get("podcastPosition");
                __outBundle.putInt("podcastPosition", podcastPosition);
            } else {
                __outBundle.putInt("podcastPosition", 0);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            // Resource id that NavController looks up among the current destination's actions.
            return R.id.action_navigation_podcast_to_podcastDetailFragment;
        }

        /**
         * A value that was never set reads as the default that getArguments sends.
         */
        public int getPodcastId() {
            return (Integer)(this.arguments.containsKey("podcastId") ? this.arguments.get("podcastId") : -1);
        }

        public int getPodcastEpisodeId() {
            return (Integer)(this.arguments.containsKey("podcastEpisodeId") ? this.arguments.get("podcastEpisodeId") : -1);
        }

        public int getPodcastPosition() {
            return (Integer)(this.arguments.containsKey("podcastPosition") ? this.arguments.get("podcastPosition") : 0);
        }

        /**
         * Equal only when the same keys are set, the set values match, and the action id matches.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else {
                if (object != null && this.getClass() == object.getClass()) {
                    ActionNavigationPodcastToPodcastDetailFragment that = (ActionNavigationPodcastToPodcastDetailFragment)object;
                    // Set versus unset matters here: a value explicitly set to -1 is unequal to
                    // one left unset, though the two hash the same.
                    if (this.arguments.containsKey("podcastId") != that.arguments.containsKey("podcastId")) {
                        return false;
                    } else if (this.getPodcastId() != that.getPodcastId()) {
                        return false;
                    } else if (this.arguments.containsKey("podcastEpisodeId") != that.arguments.containsKey("podcastEpisodeId")) {
                        return false;
                    } else if (this.getPodcastEpisodeId() != that.getPodcastEpisodeId()) {
                        return false;
                    } else if (this.arguments.containsKey("podcastPosition") != that.arguments.containsKey("podcastPosition")) {
                        return false;
                    } else if (this.getPodcastPosition() != that.getPodcastPosition()) {
                        return false;
                    } else {
                        return this.getActionId() == that.getActionId();
                    }
                } else {
                    return false;
                }
            }
        }

        /**
         * An unset argument counts with its default.
         */
        public int hashCode() {
            // Example: with podcastId 4, episode id 9 and position 2, result goes 1, then 35, then
            // 1094, then 33916, and finally 1051396 plus the action id.
            int result = 1;
            result = 31 * result + this.getPodcastId();
            result = 31 * result + this.getPodcastEpisodeId();
            result = 31 * result + this.getPodcastPosition();
            result = 31 * result + this.getActionId();
            return result;
        }

        public String toString() {
            // Unset values print as their defaults, so the text alone can't tell an unset
            // podcastId from one set to -1.
            return "ActionNavigationPodcastToPodcastDetailFragment(actionId=" + this.getActionId() + "){podcastId=" + this.getPodcastId() + ", podcastEpisodeId=" + this.getPodcastEpisodeId() + ", podcastPosition=" + this.getPodcastPosition() + "}";
        }
    }
}
