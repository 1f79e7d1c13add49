/*
 * Reads radio-list XML straight through Simple XML's Persister, with no network and no client.
 * Each Radio element lands in the list, an unknown element such as Extra does not stop parsing,
 * and optional fields left out stay null. A Radio without a Name is rejected.
 */
package com.evravio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.simpleframework.xml.core.Persister;

public class ApiRadiosParseTest {

    @Test
    public void radiosFeedParsesEachRadioElementIntoTheInlineList() throws Exception {
        String xml = "<Radios>"
                + "<Radio><Position>1</Position><Name>Radio Um</Name><Image>um.png</Image>"
                + "<StreamUrl>http://s.example/um.m3u8</StreamUrl><InnerName>um</InnerName>"
                + "<NowPlayingFile>np_um.xml</NowPlayingFile><NowPlayingLogFile>log_um</NowPlayingLogFile>"
                + "<RadioDescription>A primeira</RadioDescription><RadioSlug>radio-um</RadioSlug><Extra>x</Extra></Radio>"
                + "<Radio><Position>2</Position><Name>Radio Dois</Name><Image>dois.png</Image></Radio>"
                + "</Radios>";

        // Persister maps the elements through the model's annotations; the second Radio gives only
        // Position, Name and Image.
        ApiRadios radios = new Persister().read(ApiRadios.class, xml);

        assertEquals(2, radios.getApiRadioList().size());
        ApiRadios.ApiRadio first = radios.getApiRadioList().get(0);
        assertEquals(1, first.getPosition());
        assertEquals("Radio Um", first.getRadioName());
        assertEquals("http://s.example/um.m3u8", first.getStreamUrl());
        assertEquals("np_um.xml", first.getNowPlayingFile());
        assertEquals("radio-um", first.getRadioSlug());
        ApiRadios.ApiRadio second = radios.getApiRadioList().get(1);
        assertEquals("Radio Dois", second.getRadioName());
        assertNull(second.getStreamUrl());
    }

    /**
     * Any exception passes this test; the Persister throws when the required Name element is
     * missing.
     */
    @Test(expected = Exception.class)
    public void radioWithoutRequiredNameIsRejected() throws Exception {
        new Persister().read(ApiRadios.class,
                "<Radios><Radio><Position>1</Position><Image>um.png</Image></Radio></Radios>");
    }
}
