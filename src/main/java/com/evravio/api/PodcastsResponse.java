package com.evravio.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PodcastsResponse {

    public List podcasts;

    public List getPodcasts() {
        return podcasts;
    }

    public void setPodcasts(List podcasts) {
        this.podcasts = podcasts;
    }

    public static class Season {

        @ub.c_2(value = "ID")
        private String id;
        @ub.c_2(value = "TITLE")
        private String title;
        @ub.c_2(value = "DESCRIPTION")
        private String description;
        @ub.c_2(value = "SLUG")
        private String slug;
        @ub.c_2(value = "DATE_SEASON_START")
        private String dateSeasonStart;
        @ub.c_2(value = "DATE_SEASON_END")
        private String dateSeasonEnd;
        @ub.c_2(value = "SEASON_SHOW")
        private String seasonShow;
        @ub.c_2(value = "SEASON_NUMBER")
        private String seasonNumber;
        @ub.c_2(value = "EPISODES_COUNT")
        private String episodesCount;
        @ub.c_2(value = "IS_RUNNING")
        private String isRunning;
        @ub.c_2(value = "FK_IMAGE_ID")
        private String fkImageId;

        public List episodes;

        /**
         * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. A
         * null dateSeasonStart is not checked and reaches parse.
         */
        public Date getDateSeasonStart() {
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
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
         * Throws NumberFormatException when the id is null, empty or non-numeric.
         */
        public int getId() {
            return Integer.parseInt(id);
        }

        public List getEpisodes() {
            return episodes;
        }

        /**
         * Returns -1 as a marker when the season number is absent or empty; a non-numeric value
         * still throws.
         */
        public int getSeasonNumber() {
            if (seasonNumber == null || seasonNumber.isEmpty()) return -1;
            return Integer.parseInt(seasonNumber);
        }

        public String getSlug() {
            return slug;
        }

        public String getTitle() {
            return title;
        }

        public void setEpisodes(List episodes) {
            this.episodes = episodes;
        }
    }

    public static class Podcast {

        @ub.c_2(value = "ID")
        private String id;
        @ub.c_2(value = "TITLE")
        private String title;
        @ub.c_2(value = "DESCRIPTION")
        private String description;
        @ub.c_2(value = "TEXT")
        private String text;
        @ub.c_2(value = "AUTHOR")
        private String author;
        @ub.c_2(value = "SLUG")
        private String slug;
        @ub.c_2(value = "DATE_IN")
        private String dateIn;
        @ub.c_2(value = "DATE_OUT")
        private String dateOut;
        @ub.c_2(value = "DATE_CREATED")
        private String dateCreated;
        @ub.c_2(value = "LAST_UPDATED_DATE")
        private String lastUpdatedDate;
        @ub.c_2(value = "PATH")
        private String path;
        @ub.c_2(value = "SHOW")
        private String show;
        @ub.c_2(value = "SHOW_HP")
        private String showHp;
        @ub.c_2(value = "SHOW_PODCAST")
        private String showPodcast;
        @ub.c_2(value = "FEEDURL")
        private String feedUrl;
        @ub.c_2(value = "ITUNESURL")
        private String itunesUrl;
        @ub.c_2(value = "SPOTIFYURL")
        private String spotifyUrl;
        @ub.c_2(value = "GOOGLEURL")
        private String googleUrl;
        @ub.c_2(value = "SPONSORCODE")
        private String sponsorCode;
        @ub.c_2(value = "ORDER")
        private String order;
        @ub.c_2(value = "FK_PASSATEMPO_ID")
        private String fkPassatempoId;
        @ub.c_2(value = "FK_IMAGE_ID")
        private String fkImageId;
        @ub.c_2(value = "EPISODES_COUNT")
        private String episodesCount;
        @ub.c_2(value = "SEASONS_COUNT")
        private String seasonsCount;
        @ub.c_2(value = "APP_TAGS")
        private String appTags;
        @ub.c_2(value = "NUM_LINHA")
        private String numLinha;
        @ub.c_2(value = "OUT_TOTAL_LINES")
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
         * Unlike getSeasonNumber, there is no empty check, so a missing count throws
         * NumberFormatException.
         */
        public int getEpisodesCount() {
            return Integer.parseInt(episodesCount);
        }

        public int getId() {
            return Integer.parseInt(id);
        }

        public List getEpisodes() {
            return episodes;
        }

        /**
         * An absent date returns the epoch (1970-01-01 UTC), so such podcasts sort as oldest; a
         * malformed date returns null instead.
         */
        public Date getLastUpdatedDate() {
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
            if (lastUpdatedDate == null || lastUpdatedDate.isEmpty()) return new Date(0);
            try {
                return formatter.parse(lastUpdatedDate);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }

        public List getSeasons() {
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

        public void setEpisodes( List episodes) {
            this.episodes = episodes;
        }

        public void setSeasons( List seasons) {
            this.seasons = seasons;
        }
    }
}
