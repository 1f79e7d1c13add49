/*
 * Declares the app's Retrofit HTTP GET calls for radio lists, now-playing data, articles, videos,
 * podcasts, lyrics, content version, server time and web pages. Each method returns a Call that
 * the caller runs or enqueues, and the Retrofit instance's converters turn each body into the
 * declared type. Absolute URLs bypass the base URL. Paths that begin with "/" replace the base
 * URL's path and keep its host.
 */
package com.evravio.api;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface ApiService {
    @GET("https://backend.example/app/comercial/AppRadiosList.xml")
    retrofit2.Call<ApiRadios> getRadios();

    /**
     * Retrofit URL-encodes filename into the path segment, so a "/" inside it is sent as %2F and
     * does not add a level.
     */
    @GET("/now_playing_logs/{filename}")
    retrofit2.Call<ApiPassouLog> getNowPlayingLog(@Path("filename") String filename);

    /**
     * The query parameter is appended after the fixed site_id, giving a query such as
     * site_id=1&article_id=42.
     */
    @GET("https://backend.example/webservices/destaques.asmx/GetArticlesInfoWithItemsFromSite?site_id=1")
    retrofit2.Call<ApiTemDeVerBody> getArticleInfo(@Query("article_id") int article_id);

    @GET("https://backend.example/app/comercial/GetVideos.aspx")
    retrofit2.Call<ApiTemDeVerFromWebService> getVideos();

    /**
     * The search filters are fixed in the URL, and only the start_line and end_line window changes
     * from call to call.
     */
    @GET("https://backend.example/webservices/destaques.asmx/SearchArticles2?fk_site_id=1&in_search_text=&in_categories=videos&in_active=1")
    retrofit2.Call<ApiTemDeVerFromWebService> searchVideos(@Query("start_line") int start_line, @Query("end_line") int end_line);

    @GET("https://backend.example/app/comercial/GetPodcasts.aspx")
    retrofit2.Call<PodcastsResponse> getPodcasts();

    @GET("/player/localNowplaying")
    retrofit2.Call<Nowplaying> getNowPlaying(@Query("xml") String xml);

    @GET("https://backend.example/webservices/songs.asmx/GetSongLyric")
    retrofit2.Call<ApiLyric> getSongLyric(@Query("song_id") int songId);

    /**
     * Returning Call<String> needs a converter that can produce a String from the raw body.
     */
    @GET("https://backend.example/app/comercial/AppContentVersion.xml")
    retrofit2.Call<String> getContentVersion();

    /**
     * This differs from getPodcastEpisodesWithoutDate only in that selectedDate is passed as a
     * query parameter.
     */
    @GET("https://backend.example/webservices/podcasts.asmx/JsGetEpisodes?season=all&excludeEpisodeId=&startDate=&endDate=&searchText=&searchKeywords=")
    retrofit2.Call<EpisodesResponse> getPodcastEpisodes(@Query("category") int podcastId, @Query("start_line") int start_line, @Query("end_line") int end_line, @Query("selectedDate") String selectedDate, @Query("imageSize") int imageSize);

    /**
     * A raw ResponseBody lets the caller judge reachability from the status alone, with no
     * parsing.
     */
    @GET("http://clients3.google.com/generate_204")
    retrofit2.Call<ResponseBody> checkConnectivity();

    /**
     * The caller supplies the whole path segment, which is resolved against the base URL's host.
     */
    @GET("/{radioxml}")
    retrofit2.Call<Nowplaying> getRadioNowPlaying(@Path("radioxml") String radioxml);

    @GET("https://backend.example/webservices/GetServerTime.ashx")
    retrofit2.Call<ResponseBody> getServerTime();

    /**
     * selectedDate is fixed empty in the URL, so this variant must not add it as a query parameter
     * as well.
     */
    @GET("https://backend.example/webservices/podcasts.asmx/JsGetEpisodes?season=all&excludeEpisodeId=&startDate=&endDate=&searchText=&searchKeywords=&selectedDate=")
    retrofit2.Call<EpisodesResponse> getPodcastEpisodesWithoutDate(@Query("category") int podcastId, @Query("start_line") int start_line, @Query("end_line") int end_line, @Query("imageSize") int imageSize);

    /**
     * webPage is resolved under the comercial directory on the fixed host.
     */
    @GET("https://backend.example/app/comercial/{webPage}")
    retrofit2.Call<ResponseBody> fetchWebPage(@Path("webPage") String webPage);
}
