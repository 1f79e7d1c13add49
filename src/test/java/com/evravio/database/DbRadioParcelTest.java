/*
 * Checks that a DbRadio put in an Intent as a Parcelable extra comes back equal after the intent
 * is written to a Parcel and rebuilt, with slug, now-playing log file and position intact.
 */
package com.evravio.database;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbRadioParcelTest {

    @Test
    public void radioSurvivesAnIntentExtraThroughAParcel() {
        DbRadio radio = new DbRadio(7, 2, "Radio Um", "um.png", "http://s.example/um.m3u8", "um",
                "np_um.xml", "log_um", "A primeira", "radio-um");
        Intent intent = new Intent("x").putExtra("radio", radio);

        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read has to start from the first byte written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The rebuilt intent's extras are unmarshalled with this loader, which can find the
        // DbRadio class.
        copy.setExtrasClassLoader(DbRadio.class.getClassLoader());
        DbRadio back = copy.getParcelableExtra("radio");

        assertEquals(radio, back);
        assertEquals("radio-um", back.getSlug());
        assertEquals("log_um", back.getNowPlayingLogFile());
        assertEquals(2, back.getPosition());
    }
}
