/*
 * Runs the app's Retrofit client against a local MockWebServer. setUp points the backend property
 * at the server's port before building the service. Each test queues canned responses, then checks
 * either the parsed body or the request the server recorded. The tests cover which converter a
 * response's Content-Type selects, which paths carry the TOKEN and User-Agent headers, and that a
 * now-playing body passed in as an argument is parsed without a request.
 */
package com.evravio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ae.ApiAuth;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's client against a MockWebServer on 127.0.0.1: the converter chosen by Content-Type,
 * the headers of web-service calls and the locally answered now-playing path.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private MockWebServer server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before the service is created, so the client takes the port that start picked for
        // this server.
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getPort());
        api = RetrofitClientInstance.getRetrofit().create(ApiService.class);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(RetrofitClientInstance.BACKEND_PROPERTY);
        // The token property is cleared as well, because tokenAndUserAgentOnlyOnWebServicePaths
        // sets it and a later test would otherwise still see it.
        System.clearProperty(ApiAuth.TOKEN_PROPERTY);
        server.shutdown();
    }

    /**
     * Queues one 200 response with the given Content-Type; MockWebServer hands queued responses
     * out in order, one per request.
     */
    private void answer(String contentType, String body) {
        server.enqueue(new MockResponse().setHeader("Content-Type", contentType).setBody(body));
    }

    @Test
    public void textBodiesAreRoutedByRequestPath() throws Exception {
        // The podcasts path parses a text/plain body as JSON, while the videos path below parses a
        // text/html body as XML, so the path decides the format for text types.
        answer("text/plain", "{\"PODCASTS\":{\"CATEGORY\":{\"ID\":\"5\",\"TITLE\":\"Um\"}}}");
        assertEquals(1, api.getPodcasts().execute().body().getPodcasts().size());

        answer("text/html; charset=utf-8", "<ARTICLES><ARTICLE><ID>9</ID><TITLE>T</TITLE><DATE_IN>2021-03-04T10:15:00</DATE_IN>"
                + "<IMAGE_TOP_FILENAME>i.jpg</IMAGE_TOP_FILENAME></ARTICLE></ARTICLES>");
        assertEquals(9, api.getVideos().execute().body().getApiTemDeVerVideoList().get(0).getId());

        // Under text/plain the version path returns the whole body as a string, while the
        // application/xml answer next yields only the element text "3".
        answer("text/plain", "<AppContentVersion>3</AppContentVersion>");
        assertEquals("<AppContentVersion>3</AppContentVersion>", api.getContentVersion().execute().body());

        answer("application/xml", "<AppContentVersion>3</AppContentVersion>");
        assertEquals("3", api.getContentVersion().execute().body());

        answer("application/json", "{\"PODCASTS\":{\"EPISODES\":[{\"ID\":1},{\"ID\":2}]}}");
        assertEquals(2, api.getPodcastEpisodesWithoutDate(5, 1, 40, 40).execute().body().getEpisodes().size());
    }

    @Test
    public void seasonWithoutStartDateReadsAsTheEpoch() throws Exception {
        // The SEASON object has no start-date field, and the season is expected to read Date(0)
        // rather than null.
        answer("application/json", "{\"PODCASTS\":{\"CATEGORY\":{\"ID\":\"5\",\"SEASONS\":{\"SEASON\":{\"ID\":\"8\"}}}}}");
        PodcastsResponse.Season season = api.getPodcasts().execute().body().getPodcasts().get(0).getSeasons().get(0);
        assertEquals(new Date(0), season.getDateSeasonStart());
    }

    @Test
    public void otherContentTypesFailTheCall() throws Exception {
        // An unhandled Content-Type makes execute throw IllegalStateException naming that type,
        // instead of returning an error response.
        answer("application/octet-stream", "<Radios/>");
        try {
            api.getRadios().execute();
            fail();
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("application/octet-stream"));
        }
    }

    @Test
    public void tokenAndUserAgentOnlyOnWebServicePaths() throws Exception {
        System.setProperty(ApiAuth.TOKEN_PROPERTY, "a b/c");
        // One 404 for each of the five calls, counting the last one made after the token is
        // cleared; only the recorded requests are inspected, never the bodies.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setResponseCode(404));
        }
        api.getRadios().execute();
        api.getSongLyric(1).execute();
        api.getServerTime().execute();
        api.getNowPlayingLog("log.xml").execute();

        RecordedRequest radios = server.takeRequest();
        assertEquals("/app/comercial/AppRadiosList.xml", radios.getPath());
        // The token "a b/c" goes out URL-encoded, with the space as %20 and the slash as %2F.
        assertEquals("a%20b%2Fc", radios.getHeader("TOKEN"));
        assertEquals("Andruid App BROADCASTER/3.9.15", radios.getHeader("User-Agent"));
        assertEquals("a%20b%2Fc", server.takeRequest().getHeader("TOKEN"));
        RecordedRequest time = server.takeRequest();
        assertEquals("/webservices/GetServerTime.ashx", time.getPath());
        // The server-time path is under /webservices, yet it carries no TOKEN header.
        assertNull(time.getHeader("TOKEN"));
        RecordedRequest log = server.takeRequest();
        // The log-file request carries the User-Agent but no token.
        assertNull(log.getHeader("TOKEN"));
        assertEquals("Andruid App BROADCASTER/3.9.15", log.getHeader("User-Agent"));

        System.clearProperty(ApiAuth.TOKEN_PROPERTY);
        api.getSongLyric(1).execute();
        // With the property cleared, the lyric request still sends a TOKEN header, now empty.
        assertEquals("", server.takeRequest().getHeader("TOKEN"));
    }

    @Test
    public void localNowPlayingIsAnsweredWithoutTheNetwork() throws Exception {
        // The XML given as the argument is parsed in place; a request count of 0 shows nothing
        // reached the server.
        Nowplaying now = api.getNowPlaying("<NewDataSet><Table><DB_SONG_ID>4</DB_SONG_ID><DB_SONG_NAME>S</DB_SONG_NAME></Table></NewDataSet>")
                .execute().body();
        assertEquals("S", now.getMcrSong().getName());
        assertEquals(0, server.getRequestCount());
    }
}
