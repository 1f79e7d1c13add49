/*
 * Gson models for the podcast episode listing. @SerializedName maps the upper-case JSON keys onto
 * fields. Each Episode holds an embedded CategorySummary and SeasonSummary. Date strings are kept
 * as text and parsed only when a getter is called.
 */
package com.evravio.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EpisodesResponse {

    /**
     * The list is declared as a raw List, so getEpisodes returns it as List<Episode> without
     * checking its elements; each element's type is only checked when it is read as an Episode.
     */
    public List episodes;

    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List episodes) {
        this.episodes = episodes;
    }

    public static class Episode {
        @com.google.gson.annotations.SerializedName(value = "ID")
        private int id;
        @com.google.gson.annotations.SerializedName(value = "TITLE")
        private String title;
        @com.google.gson.annotations.SerializedName(value = "DESCRIPTION")
        private String description;
        @com.google.gson.annotations.SerializedName(value = "TEXT")
        private String text;
        @com.google.gson.annotations.SerializedName(value = "SLUG")
        private String slug;
        @com.google.gson.annotations.SerializedName(value = "AUTHOR")
        private String author;
        @com.google.gson.annotations.SerializedName(value = "DATE_IN")
        private String dateIn;
        @com.google.gson.annotations.SerializedName(value = "DATE_OUT")
        private String dateOut;
        /**
         * Declared as Integer so that a missing DURATION stays null rather than 0; getDuration
         * turns null into 0.
         */
        @com.google.gson.annotations.SerializedName(value = "DURATION")
        private Integer duration;
        @com.google.gson.annotations.SerializedName(value = "FK_IMAGE_ID")
        private Integer fkImageId;
        @com.google.gson.annotations.SerializedName(value = "APP_TAGS")
        private String appTags;
        /**
         * These are primitives, so a missing NUM_LINHA or OUT_TOTAL_LINES key leaves them at 0.
         */
        @com.google.gson.annotations.SerializedName(value = "NUM_LINHA")
        private int numLinha;
        @com.google.gson.annotations.SerializedName(value = "OUT_TOTAL_LINES")
        private int outTotalLines;
        @com.google.gson.annotations.SerializedName(value = "AUDIO_URL")
        private String audioUrl;

        @com.google.gson.annotations.SerializedName(value = "CATEGORY")
        private CategorySummary category;

        @com.google.gson.annotations.SerializedName(value = "SEASON")
        private SeasonSummary season;

        public List tags;

        public String getAppTags() {
            return appTags;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getAuthor() {
            return author;
        }

        /**
         * The pattern has no offset, so the text is read as Lisbon local time. DateFormat.parse
         * ignores trailing text, so a value ending in fractional seconds such as ".123" parses to
         * the whole second. If the text does not match, the stack trace is printed and null is
         * returned.
         */
        public Date getDateIn() {
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
            try {
                return formatter.parse(dateIn);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getDescription() {
            return description;
        }

        /**
         * A missing duration is reported as 0, so callers never have to unbox a null.
         */
        public Integer getDuration() {
            return duration != null ? duration : 0;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns the list held in tags as a typed list of image versions.
         */
        public List<ImageVersion> getImages() {
            return tags;
        }

        public SeasonSummary getSeason() {
            return season;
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
            this.tags = images;
        }
    }

    /**
     * The category that the episode belongs to. Gson fills its private fields by reflection.
     */
    public static class CategorySummary {
        @com.google.gson.annotations.SerializedName(value = "ID")
        private int id;
        @com.google.gson.annotations.SerializedName(value = "TITLE")
        private String title;
        @com.google.gson.annotations.SerializedName(value = "SLUG")
        private String slug;
    }

    public static class SeasonSummary {
        @com.google.gson.annotations.SerializedName(value = "ID")
        private int id;
        @com.google.gson.annotations.SerializedName(value = "TITLE")
        private String title;
        @com.google.gson.annotations.SerializedName(value = "SLUG")
        private String slug;
        @com.google.gson.annotations.SerializedName(value = "SEASON_NUMBER")
        private int seasonNumber;

        /**
         * Exposes only the season's ID; the other fields are filled but have no accessors.
         */
        public int getId() {
            return id;
        }
    }
}
