package util;

import com.evravio.database.DbRadio;

/**
 * The main station, used until the radios feed has been stored and whenever no valid radio is
 * known. Its files are the main station's ("nowplaying.xml", the rc-fm play logs).
 */
public final class DefaultRadio {
    public static final DbRadio RADIO = new DbRadio(0, 1, "FM", "fm",
            "https://broadcaster.example/live/fm/playlist.m3u8", "ComercialFM", "nowplaying.xml",
            "rc-fm_%year-%month-%day.xml", "A estação principal", "fm");

    /**
     * The same object as RADIO under a second name.
     */
    public static final DbRadio radio = RADIO;

    private DefaultRadio() {
    }
}
