package com.evravio.api;

import rh.f_2;
import rh.s_2;
import rh.t_2;

import zf.e0_2;

/**
 * Absolute URLs in the annotations override the client base URL; the relative paths resolve
 * against whatever base URL the client that builds this interface was given.
 */
public interface ApiService {
    @f_2("https://backend.example/app/comercial/AppRadiosList.xml")
    nh.b_2<ApiRadios> getRadios();

    @f_2("/now_playing_logs/{filename}")
    nh.b_2<ApiPassouLog> getNowPlayingLog(@s_2("filename") String filename);

    @f_2("https://backend.example/webservices/destaques.asmx/GetArticlesInfoWithItemsFromSite?site_id=1")
    nh.b_2<ApiTemDeVerBody> getArticleInfo(@t_2("article_id") int article_id);

    @f_2("https://backend.example/app/comercial/GetVideos.aspx")
    nh.b_2<ApiTemDeVerFromWebService> getVideos();

    /**
     * The fixed query string already carries the search filters; start_line and end_line page
     * through the result range.
     */
    @f_2("https://backend.example/webservices/destaques.asmx/SearchArticles2?fk_site_id=1&in_search_text=&in_categories=videos&in_active=1")
    nh.b_2<ApiTemDeVerFromWebService> searchVideos(@t_2("start_line") int start_line, @t_2("end_line") int end_line);

    @f_2("https://backend.example/app/comercial/GetPodcasts.aspx")
    nh.b_2<PodcastsResponse> getPodcasts();

    @f_2("/player/localNowplaying")
    nh.b_2<Nowplaying> getNowPlaying(@t_2("xml") String xml);

    @f_2("https://backend.example/webservices/songs.asmx/GetSongLyric")
    nh.b_2<ApiLyric> getSongLyric(@t_2("song_id") int songId);

    @f_2("https://backend.example/app/comercial/AppContentVersion.xml")
    nh.b_2<String> getContentVersion();

    @f_2("https://backend.example/webservices/podcasts.asmx/JsGetEpisodes?season=all&excludeEpisodeId=&startDate=&endDate=&searchText=&searchKeywords=")
    nh.b_2<EpisodesResponse> getPodcastEpisodes(@t_2("category") int podcastId, @t_2("start_line") int start_line, @t_2("end_line") int end_line, @t_2("selectedDate") String selectedDate, @t_2("imageSize") int imageSize);

    /**
     * Only the response status matters here, so the body is left as raw content.
     */
    @f_2("http://clients3.google.com/generate_204")
    nh.b_2<e0_2> checkConnectivity();

    @f_2("/{radioxml}")
    nh.b_2<Nowplaying> getRadioNowPlaying(@s_2("radioxml") String radioxml);

    @f_2("https://backend.example/webservices/GetServerTime.ashx")
    nh.b_2<e0_2> getServerTime();

    /**
     * Sends selectedDate empty in the fixed query string, so callers without a date must use this
     * method rather than passing null to getPodcastEpisodes.
     */
    @f_2("https://backend.example/webservices/podcasts.asmx/JsGetEpisodes?season=all&excludeEpisodeId=&startDate=&endDate=&searchText=&searchKeywords=&selectedDate=")
    nh.b_2<EpisodesResponse> getPodcastEpisodesWithoutDate(@t_2("category") int podcastId, @t_2("start_line") int start_line, @t_2("end_line") int end_line, @t_2("imageSize") int imageSize);

    @f_2("https://backend.example/app/comercial/{webPage}")
    nh.b_2<e0_2> fetchWebPage(@s_2("webPage") String webPage);
}
