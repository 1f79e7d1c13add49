/*
 * Maps one lyric response from XML using Simple XML: the root is Songs, every field is read from
 * its child Lyric element, and unknown elements are ignored because strict is false. getLyricText
 * joins the two text parts into one string, and the other getters return fields as parsed.
 */
package com.evravio.api;

import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "Songs", strict = false)
public class ApiLyric {
    /**
     * LYRIC_ID and SONG_ID use Simple's default required flag, so a response missing either one
     * fails to deserialize.
     */
    @Path("Lyric")
    @org.simpleframework.xml.Element(name = "LYRIC_ID")
    private int lyricId;

    @Path("Lyric")
    @org.simpleframework.xml.Element(name = "SONG_ID")
    private int songId;

    @Path("Lyric")
    @org.simpleframework.xml.Element(name = "SONGLYRIC",required = false)
    private String lyricText1;
    @Path("Lyric")
    @org.simpleframework.xml.Element(name = "SONGLYRIC2", required = false)
    private String lyricText2;

    @Path("Lyric")
    @org.simpleframework.xml.Element(name = "SONG_NAME", required = false)
    private String songName;

    @Path("Lyric")
    @org.simpleframework.xml.Element(name = "ARTIST_NAME", required = false)
    private String artistName;

    public String getArtistName() {
        return artistName;
    }

    public int getLyricId() {
        return lyricId;
    }

    /**
     * Returns null when the first part is null, empty or the literal text null. Otherwise the
     * second part is added only if it is also set, so a first part abc with a second part null
     * gives abc.
     */
    public String getLyricText() {
        if (this.lyricText1 == null || this.lyricText1.equals("") || this.lyricText1.equals("null")) {
            return null;
        }

        String lyricText2Str = (this.lyricText2 != null && !this.lyricText2.equals("") && !this.lyricText2.equals("null")) ? this.lyricText2 : "";

        return this.lyricText1 + lyricText2Str;
    }

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    @Override
    public String toString() {
        // Prints the raw parts, unlike getLyricText, so a missing part shows as null.
        return "ApiLyric{" +
                "lyricId=" + lyricId +
                ", songId=" + songId +
                ", lyricText='" + lyricText1 + lyricText2 + '\'' +
                ", songName='" + songName + '\'' +
                ", artistName='" + artistName + '\'' +
                '}';
    }
}
