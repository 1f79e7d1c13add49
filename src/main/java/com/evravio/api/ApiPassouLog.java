/*
 * Maps a now-playing log from XML using Simple XML into a list of records. Each record holds a
 * timestamp, an optional MCR block with song, album and lead artist, and a ZENON block. getDate
 * turns a record's DATE text into a Date on first use and also fills the day and hour strings.
 * getDateStr and getHour therefore stay null until getDate has succeeded on that record. compareTo
 * orders records newest first, cloneList returns a new list of shallow copies, and setDate copies
 * the first record's day string onto the log.
 */
package com.evravio.api;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@Root(name = "NOW_PLAYING_LOG", strict = false)
public class ApiPassouLog {
    /**
     * Inline, so the NOW_PLAYING_RECORD elements sit directly under the root with no wrapping list
     * element.
     */
    @ElementList(inline = true)
    private List<ApiPassouLogRecord> apiPassouLogRecordList;

    @Root(name = "NOW_PLAYING_RECORD", strict = false)
    public static class ApiPassouLogRecord implements Comparable<ApiPassouLogRecord>, Cloneable {

        /**
         * Required, so a record without DATE fails to deserialize. Holds raw yyyy-MM-dd HH:mm:ss
         * text that only getDate parses.
         */
        @org.simpleframework.xml.Element(name = "DATE")
        private String originalDateStr;

        @org.simpleframework.xml.Element(name = "MCR", required = false)
        private ApiPassouLogRecordMcr mcr;

        /**
         * Required, unlike MCR, so a record without ZENON fails to deserialize.
         */
        @org.simpleframework.xml.Element(name = "ZENON")
        private ApiPassouLogRecordZenon zenon;

        /**
         * Marked with Transient and filled from the DATE text by getDate rather than read from the XML.
         */
        @Transient
        private String dateStr;

        /**
         * Two-digit hour of the parsed date, for example 14 for a time of 14:05:00. Only getDate
         * sets it.
         */
        @Transient
        private String hourStr;

        /**
         * Cache for getDate. It stays null while DATE is missing or does not parse, so every later
         * call tries to parse again.
         */
        @Transient
        private Date date;

        public ApiPassouLogRecord() {
        }

        /**
         * Object.clone copies fields shallowly, so the copy shares mcr, zenon and the cached Date
         * with the original.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Returns the cached Date if there is one. Otherwise it parses DATE as Lisbon time and
         * stores the result together with its hour and day strings. On a parse error it prints the
         * stack trace, returns null and leaves hourStr and dateStr unchanged.
         */
        public Date getDate() {
            if (this.date != null) return this.date;
            else if (this.originalDateStr != null && !this.originalDateStr.equals("")) {
                // The formatters are static and shared by every record, so their zone is set here
                // just before they are used.
                sdfFullDate.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
                sdfHour.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));
                sdfDate.setTimeZone(TimeZone.getTimeZone("Europe/Lisbon"));

                try {
                    this.date = sdfFullDate.parse(this.originalDateStr);

                    this.hourStr = sdfHour.format(this.date);
                    this.dateStr = sdfDate.format(this.date);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.date = null;
                }
            } else {
                this.date = null;
            }
            return this.date;
        }

        public String getDateStr() {
            return dateStr;
        }

        public String getHour() {
            return hourStr;
        }

        public ApiPassouLogRecordMcr getMcr() {
            return mcr;
        }

        public ApiPassouLogRecordZenon getZenon() {
            return zenon;
        }


        @Override
        public String toString() {
            return "ApiPassouLogRecord{" +
                    "dateStr='" + dateStr + '\'' +
                    ", zenon=" + zenon +
                    ", mcr=" + mcr +
                    '}';
        }

        @Override
        public int compareTo(ApiPassouLogRecord apiPassouLogRecord) {
            // The operands are swapped, so an ascending sort puts the newest record first. Both
            // records need a DATE that parses, because a null result from getDate is passed to or
            // called on Date.compareTo.
            return apiPassouLogRecord.getDate().compareTo(this.getDate());
        }

    }

    @Root(strict = false)
    public static class ApiPassouLogRecordMcr {
        /**
         * Optional int elements stay 0 when absent, so 0 here also means missing.
         */
        @org.simpleframework.xml.Element(name = "SONG_ID", required = false)
        private int songId;
        @org.simpleframework.xml.Element(name = "SONG_LYRIC", required = false)
        private int songLyric;
        @org.simpleframework.xml.Element(name = "SONG_NAME", required = false)
        private String songName;

        @org.simpleframework.xml.Element(name = "SONG_FILE", required = false)
        private String songFilename;

        @org.simpleframework.xml.Element(name = "CLIP_URL", required = false)
        private String songClipUrl;


        @org.simpleframework.xml.Element(name = "ALBUM", required = false)
        private ApiPassouLogRecordMcrAlbum album;

        @org.simpleframework.xml.Element(name = "LEAD_ARTIST", required = false)
        private ApiPassouLogRecordMcrArtist leadArtist;

        public ApiPassouLogRecordMcrAlbum getAlbum() {
            return album;
        }

        public ApiPassouLogRecordMcrArtist getLeadArtist() {
            // An artist element whose name is null or empty counts as absent, so callers get null
            // just as they do when LEAD_ARTIST is missing.
            if (leadArtist != null && (leadArtist.artistName == null || leadArtist.artistName.equals(""))) return null; //If there is no artist, ignore that
            else return leadArtist;
        }

        public String getSongFilename() {
            // A non-empty CLIP_URL takes priority; otherwise SONG_FILE is returned, and it may
            // itself be null. For example, an empty CLIP_URL and a SONG_FILE of a.mp3 give a.mp3.
            if (songClipUrl != null && !songClipUrl.equals("")) return songClipUrl;
            else return songFilename;
        }


        public int getSongId() {
            return songId;
        }

        public int getSongLyric() {
            return songLyric;
        }

        public String getSongName() {
            return songName;
        }

        @Override
        public String toString() {
            return "Mcr{" +
                    "songId=" + songId +
                    ", songLyric=" + songLyric +
                    ", songName='" + songName + '\'' +
                    ", songFilename='" + getSongFilename() + '\'' +
                    ", album=" + album +
                    ", leadArtist=" + leadArtist +
                    '}';
        }
    }

    @Root(strict = false)
    public static class ApiPassouLogRecordMcrAlbum {
        @org.simpleframework.xml.Element(name = "ID", required = false)
        private int albumId;
        @org.simpleframework.xml.Element(name = "NAME", required = false)
        private String albumName;

        @org.simpleframework.xml.Element(name = "IMAGE", required = false)
        private String albumImageFilename;

        @org.simpleframework.xml.Element(name = "ALT_IMAGE", required = false)
        private String albumAltImageFilename;

        public String getAlbumAltImageFilename() {
            return albumAltImageFilename;
        }

        public int getAlbumId() {
            return albumId;
        }

        public String getAlbumImageFilename() {
            return albumImageFilename;
        }

        public String getAlbumName() {
            return albumName;
        }

        @Override
        public String toString() {
            return "Album{" +
                    "albumId=" + albumId +
                    ", albumName='" + albumName + '\'' +
                    ", albumImageFilename='" + albumImageFilename + '\'' +
                    ", albumAltImageFilename='" + albumAltImageFilename + '\'' +
                    '}';
        }
    }

    @Root(strict = false)
    public static class ApiPassouLogRecordMcrArtist {
        @org.simpleframework.xml.Element(name = "ID", required = false)
        private int artistId;
        @org.simpleframework.xml.Element(name = "NAME", required = false)
        private String artistName;

        public int getArtistId() {
            return artistId;
        }

        public String getArtistName() {
            return artistName;
        }

        @Override
        public String toString() {
            return "Artist{" +
                    "artistId=" + artistId +
                    ", artistName='" + artistName + '\'' +
                    '}';
        }
    }

    public static class ApiPassouLogRecordZenon {
        @org.simpleframework.xml.Element(name = "ITEM_CODE", required = false)
        private String itemCode;
        @org.simpleframework.xml.Element(name = "SONG_NAME", required = false)
        private String songName;
        @org.simpleframework.xml.Element(name = "ARTIST_NAME", required = false)
        private String artistName;

        public String getArtistName() {
            return artistName;
        }

        public String getItemCode() {
            return itemCode;
        }

        public String getSongName() {
            return songName;
        }

        @Override
        public String toString() {
            return "Zenon{" +
                    "itemCode='" + itemCode + '\'' +
                    ", songName='" + songName + '\'' +
                    ", artistName='" + artistName + '\'' +
                    '}';
        }
    }

    /**
     * The full pattern matches the DATE text; the other two keep only the hour or only the day of
     * the parsed value.
     */
    private static final SimpleDateFormat sdfFullDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
    private static final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Needs a non-null record list. If cloning a record throws, its stack trace is printed and the
     * record is left out, so the result could be shorter than the source.
     */
    public List<ApiPassouLogRecord> cloneList() {
        List<ApiPassouLogRecord> result = new ArrayList<>(getApiPassouLogRecordList().size());

        for (ApiPassouLogRecord r : ApiPassouLog.this.getApiPassouLogRecordList()) {
            try {
                result.add((ApiPassouLogRecord) r.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public List<ApiPassouLogRecord> getApiPassouLogRecordList() {
        return apiPassouLogRecordList;
    }

    /**
     * Not read from XML; setDate fills it.
     */
    @Transient
    private String date;

    public String getDate() {
        return date;
    }

    /**
     * Takes dateStr from the first record only, and that value is null unless getDate has already
     * run on that record. A null list leaves date unchanged, and an empty list makes get(0) throw.
     */
    public void setDate() {
        if (getApiPassouLogRecordList() != null) {
            date = this.getApiPassouLogRecordList().get(0).dateStr;
        }
    }

    @Override
    public String toString() {
        return "ApiPassouLog{" +
                "apiPassouLogRecordList=" + apiPassouLogRecordList +
                '}';
    }
}
