/*
 * Gson models for the podcast listing. A Podcast holds lists of seasons and episodes, and a Season
 * holds its own list. Every scalar key is kept as a String, and getters convert it to int or Date
 * on demand. Each getter has its own rule for missing or unparsable values: the epoch, -1, null,
 * or an exception.
 */
package com.evravio.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PodcastsResponse {

    /**
     * The list is declared as a raw List, which getPodcasts returns as List<Podcast> without
     * checking its elements.
     */
    public List podcasts;

    public List<Podcast> getPodcasts() {
        return podcasts;
    }

    public void setPodcasts(List podcasts) {
        this.podcasts = podcasts;
    }

    /**
     * One season of a podcast. Numeric and date keys stay as strings until a getter converts them.
     */
    public static class Season {

        @com.google.gson.annotations.SerializedName(value = "ID")
        private String id;
        @com.google.gson.annotations.SerializedName(value = "TITLE")
        private String title;
        @com.google.gson.annotations.SerializedName(value = "DESCRIPTION")
        private String description;
        @com.google.gson.annotations.SerializedName(value = "SLUG")
        private String slug;
        @com.google.gson.annotations.SerializedName(value = "DATE_SEASON_START")
        private String dateSeasonStart;
        @com.google.gson.annotations.SerializedName(value = "DATE_SEASON_END")
        private String dateSeasonEnd;
        @com.google.gson.annotations.SerializedName(value = "SEASON_SHOW")
        private String seasonShow;
        @com.google.gson.annotations.SerializedName(value = "SEASON_NUMBER")
        private String seasonNumber;
        @com.google.gson.annotations.SerializedName(value = "EPISODES_COUNT")
        private String episodesCount;
        @com.google.gson.annotations.SerializedName(value = "IS_RUNNING")
        private String isRunning;
        @com.google.gson.annotations.SerializedName(value = "FK_IMAGE_ID")
        private String fkImageId;

        public List episodes;

        /**
         * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. An
         * absent date returns the epoch, as getLastUpdatedDate does.
         */
        public Date getDateSeasonStart() {
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
            // Only null is mapped to the epoch. An empty string reaches parse, throws
            // ParseException and returns null, unlike getLastUpdatedDate, which also maps an empty
            // string to the epoch.
            if (dateSeasonStart == null) return new Date(0);
            try {
                return formatter.parse(dateSeasonStart);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getDescription() {
            return description;
        }

        /**
         * Throws NumberFormatException when ID is null or not numeric.
         */
        public int getId() {
            return Integer.parseInt(id);
        }

        public List<ImageVersion> getImages() {
            return episodes;
        }

        public int getSeasonNumber() {
            // A missing or empty SEASON_NUMBER gives the value -1. "3" gives 3, and any other
            // non-numeric text throws NumberFormatException.
            if (seasonNumber == null || seasonNumber.isEmpty()) return -1;
            return Integer.parseInt(seasonNumber);
        }

        public String getSlug() {
            return slug;
        }

        public String getTitle() {
            return title;
        }

        public void setImages(List images) {
            this.episodes = images;
        }
    }

    /**
     * One podcast from the listing. Counts, IDs and dates are all strings in the JSON and are
     * converted by the getters.
     */
    public static class Podcast {

        @com.google.gson.annotations.SerializedName(value = "ID")
        private String id;
        @com.google.gson.annotations.SerializedName(value = "TITLE")
        private String title;
        @com.google.gson.annotations.SerializedName(value = "DESCRIPTION")
        private String description;
        @com.google.gson.annotations.SerializedName(value = "TEXT")
        private String text;
        @com.google.gson.annotations.SerializedName(value = "AUTHOR")
        private String author;
        @com.google.gson.annotations.SerializedName(value = "SLUG")
        private String slug;
        @com.google.gson.annotations.SerializedName(value = "DATE_IN")
        private String dateIn;
        @com.google.gson.annotations.SerializedName(value = "DATE_OUT")
        private String dateOut;
        @com.google.gson.annotations.SerializedName(value = "DATE_CREATED")
        private String dateCreated;
        @com.google.gson.annotations.SerializedName(value = "LAST_UPDATED_DATE")
        private String lastUpdatedDate;
        @com.google.gson.annotations.SerializedName(value = "PATH")
        private String path;
        @com.google.gson.annotations.SerializedName(value = "SHOW")
        private String show;
        @com.google.gson.annotations.SerializedName(value = "SHOW_HP")
        private String showHp;
        @com.google.gson.annotations.SerializedName(value = "SHOW_PODCAST")
        private String showPodcast;
        @com.google.gson.annotations.SerializedName(value = "FEEDURL")
        private String feedUrl;
        @com.google.gson.annotations.SerializedName(value = "ITUNESURL")
        private String itunesUrl;
        @com.google.gson.annotations.SerializedName(value = "SPOTIFYURL")
        private String spotifyUrl;
        @com.google.gson.annotations.SerializedName(value = "GOOGLEURL")
        private String googleUrl;
        @com.google.gson.annotations.SerializedName(value = "SPONSORCODE")
        private String sponsorCode;
        @com.google.gson.annotations.SerializedName(value = "ORDER")
        private String order;
        @com.google.gson.annotations.SerializedName(value = "FK_PASSATEMPO_ID")
        private String fkPassatempoId;
        @com.google.gson.annotations.SerializedName(value = "FK_IMAGE_ID")
        private String fkImageId;
        @com.google.gson.annotations.SerializedName(value = "EPISODES_COUNT")
        private String episodesCount;
        @com.google.gson.annotations.SerializedName(value = "SEASONS_COUNT")
        private String seasonsCount;
        @com.google.gson.annotations.SerializedName(value = "APP_TAGS")
        private String appTags;
        @com.google.gson.annotations.SerializedName(value = "NUM_LINHA")
        private String numLinha;
        @com.google.gson.annotations.SerializedName(value = "OUT_TOTAL_LINES")
        private String outTotalLines;

        public List seasons;
        public List episodes;

        public String getAppTags() {
            return appTags;
        }

        public String getAuthor() {
            return author;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Converts "12" to 12. A null or non-numeric EPISODES_COUNT throws NumberFormatException.
         */
        public int getEpisodesCount() {
            return Integer.parseInt(episodesCount);
        }

        public int getId() {
            return Integer.parseInt(id);
        }

        public List<ImageVersion> getImages() {
            return episodes;
        }

        public Date getLastUpdatedDate() {
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
            // A missing or empty date gives the epoch, so such a podcast compares as earlier than
            // any date after 1970.
            if (lastUpdatedDate == null || lastUpdatedDate.isEmpty()) return new Date(0);
            try {
                return formatter.parse(lastUpdatedDate);
            } catch (ParseException e) {
                e.printStackTrace();
                // A present value that cannot be parsed gives null, not the epoch.
                return null;
            }
        }

        public List<Season> getSeasons() {
            return seasons;
        }

        public String getSlug() {
            return slug;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public void setImages( List images) {
            this.episodes = images;
        }

        public void setSeasons( List seasons) {
            this.seasons = seasons;
        }
    }
}
