/*
 * Holds what a radio station reports as now playing, either read from XML by Simple XML or built
 * in code, and compares two such reports. Parsing fills only the raw Info row, from the required
 * Table element, and the optional Animador, from AnimadorInfo. The Zenon and McrSong views are
 * derived from that row the first time getZenon or getMcrSong runs, and are cached from then on.
 * getAltCover, equals, hashCode and toString all call those getters, so any of them may build the
 * cached views as a side effect. Podcast episodes are shaped into the same object, with their
 * episode key, title, artist and album written into Info's DB_DALET_* fields.
 */
package com.evravio.api;

import util.IntentDescriber;

import android.content.Context;

import app.data.EpisodeEntry;

import com.squareup.picasso.Picasso;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * strict = false lets the XML carry elements that no field maps, so extra elements from the server
 * do not make parsing fail.
 */
@Root(strict = false)
public class Nowplaying {

    /**
     * Stays null when AnimadorInfo is absent; the code constructors set it only when they get a
     * non-empty show name.
     */
    @Element(name = "AnimadorInfo", required = false)
    private Animador animador;

    /**
     * Presenter and show details. Every element is optional, so any field may be null after
     * parsing.
     */
    @Root(strict = false)
    public static class Animador {
        @Element(name = "NAME", required = false)
        private String name;

        @Element(name = "IMAGE", required = false)
        private String imageUrl;

        @Element(name = "URL", required = false)
        private String url;

        @Element(name = "SHOW_NAME", required = false)
        private String showName;

        @Element(name = "SHOW_HOURS", required = false)
        private String showHours;

        @Element(name = "START_TIME", required = false)
        private String startTime;

        @Element(name = "END_TIME", required = false)
        private String endTime;

        /**
         * Simple XML creates the object through this constructor and then sets the annotated
         * fields by reflection.
         */
        public Animador() {
        }

        /**
         * Used by the Nowplaying constructors when only a show name is known; the other six fields
         * stay null.
         */
        public Animador(String showName) {
            this.showName = showName;
        }

        public Animador(String name, String imageUrl, String url, String showName, String showHours, String startTime, String endTime) {
            this.name = name;
            this.imageUrl = imageUrl;
            this.url = url;
            this.showName = showName;
            this.showHours = showHours;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getShowHours() {
            return showHours;
        }

        public String getShowName() {
            return showName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Animador{" +
                    "name='" + name + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", url='" + url + '\'' +
                    ", showName='" + showName + '\'' +
                    ", showHours='" + showHours + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Animador animador = (Animador) o;
            // All seven fields take part, and null equals null. hashCode hashes the same seven
            // fields, so equal objects hash alike.
            return Objects.equals(name, animador.name) && Objects.equals(imageUrl, animador.imageUrl) && Objects.equals(url, animador.url) && Objects.equals(showName, animador.showName) && Objects.equals(showHours, animador.showHours) && Objects.equals(startTime, animador.startTime) && Objects.equals(endTime, animador.endTime);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, imageUrl, url, showName, showHours, startTime, endTime);
        }
    }

    /**
     * One row of the now-playing table. A missing int element leaves 0 and a missing string leaves
     * null, so callers cannot tell an absent id from id 0.
     */
    @Root(strict = false)
    public static class Info {

        @Element(name = "CLAIM", required = false)
        private String claim;

        @Element(name = "DB_ALBUM_ID", required = false)
        private int albumId;

        @Element(name = "DB_ALBUM_IMAGE", required = false)
        private String albumImage;

        @Element(name = "DB_ALBUM_NAME", required = false)
        private String albumName;

        @Element(name = "DB_ALBUM_TYPE", required = false)
        private String albumType;

        @Element(name = "DB_ALT_COVER_IMAGE", required = false)
        private String altCover;

        /**
         * The four DB_DALET_* fields feed the Zenon view that getZenon builds.
         */
        @Element(name = "DB_DALET_ALBUM_NAME", required = false)
        private String zenonAlbumName;

        @Element(name = "DB_DALET_ARTIST_NAME", required = false)
        private String zenonArtistName;

        /**
         * getZenon copies this into Zenon.id, which Zenon equality ignores.
         */
        @Element(name = "DB_DALET_ITEM_CODE", required = false)
        private String zenonId;

        @Element(name = "DB_DALET_TITLE_NAME", required = false)
        private String zenonSongName;

        @Element(name = "DB_FK_SITE_ID", required = false)
        private String fkSiteId;

        @Element(name = "DB_IS_MUSIC", required = false)
        private String isMusic;

        @Element(name = "DB_LEAD_ARTIST_ID", required = false)
        private int leadArtistId;

        @Element(name = "DB_LEAD_ARTIST_NAME", required = false)
        private String leadArtistName;

        @Element(name = "DB_RADIO_IMAGE", required = false)
        private String radioImage;

        @Element(name = "DB_RADIO_NAME", required = false)
        private String radioName;

        @Element(name = "DB_RING_TONE_CODE", required = false)
        private String ringToneCode;

        @Element(name = "DB_RING_TONE_POLY", required = false)
        private String ringTonePoly;

        @Element(name = "DB_SONG_FILENAME", required = false)
        private String songFilename;

        /**
         * songId, songLyricId, songName and the album and lead-artist fields feed the McrSong view
         * that getMcrSong builds.
         */
        @Element(name = "DB_SONG_ID", required = false)
        private int songId;

        @Element(name = "DB_SONG_LYRIC", required = false)
        private int songLyricId;

        @Element(name = "DB_SONG_NAME", required = false)
        private String songName;

        @Element(name = "DB_SONG_VIDEO", required = false)
        private String songVideo;

        /**
         * Needed by Simple XML to create the row before it fills the fields.
         */
        public Info() {
        }

        /**
         * Fills only the DB_DALET_* fields and altCover. The McrSong view of such a row then holds
         * 0 ids and null names.
         */
        public Info(String zenonId, String altCover, String zenonAlbumName, String zenonArtistName, String zenonSongName) {
            this.altCover = altCover;
            this.zenonId = zenonId;
            this.zenonAlbumName = zenonAlbumName;
            this.zenonArtistName = zenonArtistName;
            this.zenonSongName = zenonSongName;
        }

        /**
         * Fills only the McrSong side. getZenon on such a row yields a Zenon of nulls, and
         * altCover stays null.
         */
        public Info(String albumImage, String leadArtistName, int songId, int songLyricId, String songName) {
            this.albumImage = albumImage;
            this.leadArtistName = leadArtistName;
            this.songId = songId;
            this.songLyricId = songLyricId;
            this.songName = songName;
        }

        @Override
        public String toString() {
            return "Info{" +
                    "albumId='" + albumId + '\'' +
                    ", albumImage='" + albumImage + '\'' +
                    ", albumName='" + albumName + '\'' +
                    ", albumType='" + albumType + '\'' +
                    ", altCover='" + altCover + '\'' +
                    ", zenonAlbumName='" + zenonAlbumName + '\'' +
                    ", zenonArtistName='" + zenonArtistName + '\'' +
                    ", zenonId='" + zenonId + '\'' +
                    ", zenonSongName='" + zenonSongName + '\'' +
                    ", fkSiteId='" + fkSiteId + '\'' +
                    ", isMusic='" + isMusic + '\'' +
                    ", leadArtistId='" + leadArtistId + '\'' +
                    ", leadArtistName='" + leadArtistName + '\'' +
                    ", radioImage='" + radioImage + '\'' +
                    ", radioName='" + radioName + '\'' +
                    ", ringToneCode='" + ringToneCode + '\'' +
                    ", ringTonePoly='" + ringTonePoly + '\'' +
                    ", songId='" + songId + '\'' +
                    ", songLyricId='" + songLyricId + '\'' +
                    ", songName='" + songName + '\'' +
                    ", songVideo='" + songVideo + '\'' +
                    ", songFilename='" + songFilename + '\'' +
                    ", claim='" + claim + '\'' +
                    '}';
        }
    }

    /**
     * Song identity taken from the DB_DALET_* fields. It has no annotated fields and no no-arg
     * constructor, so only getZenon builds it.
     */
    @Root(strict = false)
    public static class Zenon {
        private String id;
        private String song;
        private String artist;
        private String album;

        public Zenon(String id, String song, String artist, String album) {
            this.id = id;
            this.song = song;
            this.artist = artist;
            this.album = album;
        }

        public String getAlbum() {
            return album;
        }

        public String getArtist() {
            return artist;
        }

        public String getId() {
            return id;
        }

        public String getSong() {
            return song;
        }

        @Override
        public String toString() {
            return "Zenon{" +
                    "id='" + id + '\'' +
                    ", song='" + song + '\'' +
                    ", artist='" + artist + '\'' +
                    ", album='" + album + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Zenon zenon = (Zenon) o;
            // The id is left out of equality and of hashCode. Example: rows with ids "A1" and "B2"
            // but the same song, artist and album are equal.
            return Objects.equals(song, zenon.song) && Objects.equals(artist, zenon.artist) && Objects.equals(album, zenon.album);
        }

        @Override
        public int hashCode() {
            return Objects.hash(song, artist, album);
        }
    }

    /**
     * Song, album and artists built by getMcrSong from the DB_SONG_*, DB_ALBUM_* and
     * DB_LEAD_ARTIST_* fields. It is never read from XML.
     */
    @Root(strict = false)
    public static class McrSong {
        private int id;
        private int lyricId;
        private String name;
        private Album album;
        private Artist leadArtist;
        private List<Artist> otherArtists;

        /**
         * otherArtists is kept as given and may be null; getMcrSong always passes null.
         */
        public McrSong(int id, int lyricId, String name, Album album, Artist leadArtist, List<Artist> otherArtists) {
            this.id = id;
            this.lyricId = lyricId;
            this.name = name;
            this.album = album;
            this.leadArtist = leadArtist;
            this.otherArtists = otherArtists;
        }

        public Album getAlbum() {
            return album;
        }

        public int getId() {
            return id;
        }

        public Artist getLeadArtist() {
            return leadArtist;
        }

        public int getLyricId() {
            return lyricId;
        }

        public String getName() {
            return name;
        }

        public List<Artist> getOtherArtists() {
            return otherArtists;
        }

        @Override
        public String toString() {
            return "Song{" +
                    "id=" + id +
                    ", lyricId=" + lyricId +
                    ", name='" + name + '\'' +
                    ", album=" + album +
                    ", leadArtist=" + leadArtist +
                    ", otherArtists=" + otherArtists +
                    '}';
        }

        /**
         * The album is compared null-tolerantly, and the lead artist the same way, only checked
         * when the albums matched. Example: an album of null here against Album(5, "x", "y")
         * there does not match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            McrSong song = (McrSong) o;
            boolean same = true;
            if (album != null || song.album != null) {
                same = Objects.equals(album, song.album);
            }
            if (same) {
                if (leadArtist != null || song.leadArtist != null) {
                    same = Objects.equals(leadArtist, song.leadArtist);
                }
            }
            // The result also needs equal id, lyricId, name and otherArtists. hashCode covers the
            // same six fields, so equal songs hash alike.
            return id == song.id && lyricId == song.lyricId && Objects.equals(name, song.name) && same && Objects.equals(otherArtists, song.otherArtists);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, lyricId, name, album, leadArtist, otherArtists);
        }
    }

    /**
     * An Album built from a row that lacks the album elements is (0, null, null). Such albums
     * still equal one another.
     */
    @Root(strict = false)
    public static class Album {
        private int id;
        private String name;
        private String imageUrl;

        public Album() {
        }

        public Album(int id, String name, String imageUrl) {
            this.id = id;
            this.name = name;
            this.imageUrl = imageUrl;
        }

        public int getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Album{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", imageUrl='" + imageUrl + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Album album = (Album) o;
            // All three fields must match; hashCode uses the same three.
            return id == album.id && Objects.equals(name, album.name) && Objects.equals(imageUrl, album.imageUrl);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name, imageUrl);
        }
    }

    /**
     * An Artist built from a row without lead-artist elements is (0, null).
     */
    @Root(strict = false)
    public static class Artist {
        private int id;
        private String name;

        public Artist() {
        }

        public Artist(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Artist{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Artist artist = (Artist) o;
            // Id and name must both match; hashCode uses the same pair.
            return id == artist.id && Objects.equals(name, artist.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(id, name);
        }
    }

    @Transient
    private Zenon zenon;

    @Transient
    private McrSong mcrSong;

    /**
     * getAltCover, getZenon and getMcrSong refresh this from info.altCover; no constructor sets it
     * directly.
     */
    @Transient
    private String altCover;

    @Transient
    private String shareLink;

    /**
     * required is left at its default of true, so Simple XML rejects a document that has no Table
     * element.
     */
    @Element(name = "Table")
    private Info info;

    /**
     * Set to the moment of construction. Only the (Date, String, Info) constructor replaces it,
     * and there is no setter.
     */
    @Transient
    private Date date = new Date();

    /**
     * Used by Simple XML. date keeps the construction time, because no XML element maps to it.
     */
    public Nowplaying() {
    }

    public Nowplaying(Date date, String showName, Info info) {
        this.date = date;
        this.info = info;
        this.shareLink = null;
        // A null or empty show name leaves animador null, rather than creating an Animador full of
        // nulls.
        if (showName != null && !showName.equals("")) {
            this.animador = new Animador(showName);
        }
    }

    /**
     * A podcast episode as now playing: the episode title is the song, the season (or what the
     * caller shows in its place) the artist, and the episode's image the cover. The id has the
     * form "PODCAST_EPISODE_ID/<episode id>", which the app reads back to tell episodes apart.
     */
    public Nowplaying(Date date, String text, String title, String artist, String album,
                      String isoDate, String image, int episodeId, long positionMillis,
                      DefaultImageLoader imageLoader) {
        // The episode key, cover path, album, artist and title fill Info's zenonId, altCover,
        // zenonAlbumName, zenonArtistName and zenonSongName. Because prefetch runs here, building
        // the object starts the cover download. Example: episode 42 with image "ep/42.jpg" gives
        // zenonId "PODCAST_EPISODE_ID/42" and altCover "ep/42.jpg". The chained constructor leaves
        // shareLink and animador null.
        this(new Info("PODCAST_EPISODE_ID/" + episodeId, imageLoader.prefetch(image), album, artist, title), null, null);
    }

    public Nowplaying(Date date, EpisodeEntry episode, DefaultImageLoader imageLoader) {
        // The season's image URL fills the artist slot and the album is empty. The first tag's URL
        // is used as the image; with no tags the image is null, prefetch returns null and altCover
        // is null.
        this(date, episode.getText(), episode.getTitle(), episode.getSeason().getImageUrl(), "",
                episode.getIsoDate(), episode.getTags().isEmpty() ? null : episode.getTags().get(0).getUrl(),
                episode.getId(), 0, imageLoader);
    }

    /**
     * Loads episode covers ahead into the image cache, so the player shows them at once.
     */
    public static class DefaultImageLoader {
        private final Context context;

        public DefaultImageLoader(Context context) {
            // Keeps the application context, so a loader that is held after an activity ends does
            // not keep that activity alive.
            this.context = context.getApplicationContext();
        }

        /**
         * Returns the image path as the cover to show (null for none) and starts fetching it.
         */
        String prefetch(String imagePath) {
            // Nothing is fetched for a null or empty path.
            if (imagePath == null || imagePath.equals("")) {
                return null;
            }
            try {
                // The relative path is appended to the station host. fetch() only warms Picasso's
                // cache in the background and returns at once.
                Picasso.get().load("https://station.example/" + imagePath).fetch();
            } catch (IllegalStateException e) {
                // No image loader in this process yet: the cover loads when it is shown.
            }
            // The path is returned as given, without the host, even when the fetch could not
            // start.
            return imagePath;
        }
    }

    /**
     * The podcast constructors call this with a null show name and a null share link.
     */
    public Nowplaying(Info info, String showName, String shareLink) {
        this.info = info;
        this.shareLink = shareLink;
        if (showName != null && !showName.equals("")) {
            this.animador = new Animador(showName);
        }
    }

    public String getAltCover() {
        // getZenon and getMcrSong run first so that both caches exist. The value returned comes
        // from info alone: info.altCover, or null when there is no info.
        getZenon();
        getMcrSong();
        if (this.info != null) {
            altCover = this.info.altCover;
        } else {
            altCover = null;
        }
        return altCover;

    }

    public Animador getAnimador() {
        return animador;
    }

    public Date getDate() {
        return date;
    }

    public McrSong getMcrSong() {
        // Built on the first call that finds info set, then reused. The Album and Artist are
        // always created, even from absent elements, so an McrSong built here never has a null
        // album or lead artist.
        if (mcrSong == null) {
            if(this.info!=null){
                mcrSong = new McrSong(this.info.songId, this.info.songLyricId, this.info.songName, new Album(this.info.albumId, this.info.albumName, this.info.albumImage), new Artist(this.info.leadArtistId, this.info.leadArtistName), null);
                // getAltCover overwrites this same value from info afterwards.
                altCover = this.info.altCover;
            }
        }
        return mcrSong;
    }

    public String getRadioName() {
        if(this.info!=null){
            // Returns null when there is no info or the name is empty, so callers need only one
            // null check.
            if (this.info.radioName != null && !this.info.radioName.equals("")) {
                return IntentDescriber.format(this.info.radioName);
            }
        }
        return null;
    }

    public String getShareLink() {
        return shareLink;
    }

    public Zenon getZenon() {
        if (zenon == null) {
            if(this.info!=null){
                zenon = new Zenon(this.info.zenonId, this.info.zenonSongName, this.info.zenonArtistName, this.info.zenonAlbumName);
                // getAltCover overwrites this same value from info afterwards.
                altCover = this.info.altCover;
            }
        }
        return zenon;
    }

    public void setRadioName(String name) {
        // Does nothing when info is null, so getRadioName still returns null afterwards.
        if(this.info!= null){
            this.info.radioName = name;
        }
    }

    public void setShareLink(String shareLink) {
        // The share link is not part of equals or hashCode, so changing it leaves the object equal
        // to what it was before.
        this.shareLink = shareLink;
    }

    @Override
    public String toString() {
        // Calls the lazy getters, so printing the object builds its zenon and mcrSong caches.
        return "Nowplaying{" +
                "date=" + date +
                ", altCover='" + getAltCover() + '\'' +
                ", zenon=" + getZenon() +
                ", mcrSong=" + getMcrSong() +
                ", animador=" + animador +
                ", shareLink='" + shareLink + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Builds the lazy zenon and mcrSong fields before comparing
        getZenon();
        getMcrSong();
        if (this == o) {
            return true;
        }
        // getClass() is used rather than instanceof, so an instance of a subclass never equals a
        // plain Nowplaying.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Nowplaying that = (Nowplaying) o;
        // Equality covers only altCover, zenon, mcrSong and animador; date, shareLink and the raw
        // info are ignored. Both sides and hashCode read them through the getters, which build
        // the lazy fields first.
        return !(!Objects.equals(getAltCover(), that.getAltCover()) || !Objects.equals(zenon, that.getZenon()) || !Objects.equals(mcrSong, that.getMcrSong()) || !Objects.equals(animador, that.animador));
    }

    @Override
    public int hashCode() {
        // Hashes the same four values that equals compares. Two objects without info hash alike
        // whenever their animadors match.
        return Objects.hash(getAltCover(), getZenon(), getMcrSong(), animador);
    }
}
