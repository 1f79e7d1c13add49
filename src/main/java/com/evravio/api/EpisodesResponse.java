package com.evravio.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EpisodesResponse {

    public List episodes;

    public List getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List episodes) {
        this.episodes = episodes;
    }

    public static class Episode {
        @ub.c_2(value = "ID")
        private int id;
        @ub.c_2(value = "TITLE")
        private String title;
        @ub.c_2(value = "DESCRIPTION")
        private String description;
        @ub.c_2(value = "TEXT")
        private String text;
        @ub.c_2(value = "SLUG")
        private String slug;
        @ub.c_2(value = "AUTHOR")
        private String author;
        @ub.c_2(value = "DATE_IN")
        private String dateIn;
        @ub.c_2(value = "DATE_OUT")
        private String dateOut;
        @ub.c_2(value = "DURATION")
        private Integer duration;
        @ub.c_2(value = "FK_IMAGE_ID")
        private Integer fkImageId;
        @ub.c_2(value = "APP_TAGS")
        private String appTags;
        @ub.c_2(value = "NUM_LINHA")
        private int numLinha;
        @ub.c_2(value = "OUT_TOTAL_LINES")
        private int outTotalLines;
        @ub.c_2(value = "AUDIO_URL")
        private String audioUrl;

        @ub.c_2(value = "CATEGORY")
        private CategorySummary category;

        @ub.c_2(value = "SEASON")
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
         * Dates are parsed as Lisbon wall-clock time with no offset in the string. A malformed
         * value logs and returns null, so callers must handle null.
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
         * A missing duration is reported as 0, never null.
         */
        public Integer getDuration() {
            return duration != null ? duration : 0;
        }

        public int getId() {
            return id;
        }

        public List getTags() {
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

        public void setTags( List tags) {
            this.tags = tags;
        }
    }

    /**
     * Fields are filled only by the deserializer and have no getters.
     */
    public static class CategorySummary {
        @ub.c_2(value = "ID")
        private int id;
        @ub.c_2(value = "TITLE")
        private String title;
        @ub.c_2(value = "SLUG")
        private String slug;
    }

    public static class SeasonSummary {
        @ub.c_2(value = "ID")
        private int id;
        @ub.c_2(value = "TITLE")
        private String title;
        @ub.c_2(value = "SLUG")
        private String slug;
        @ub.c_2(value = "SEASON_NUMBER")
        private int seasonNumber;

        public int getId() {
            return id;
        }
    }
}
