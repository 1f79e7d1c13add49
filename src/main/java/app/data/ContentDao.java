/*
 * Declares the storage operations for radios, podcasts, seasons, episodes, articles, images and
 * their join rows, leaving every query to a concrete subclass. It also builds a few multi-step
 * writes from those operations. syncAll and checkIntegrity take lists parsed from the network and
 * upsert them by looking each id up first; checkIntegrity also refuses episodes or episode-image
 * links whose parent rows are absent and reports them as text. saveRadios and replaceArticles
 * clear a table before inserting, so afterwards it holds only the given rows. The repository runs
 * these writes in AppDatabase.executor tasks.
 */
package app.data;

import androidx.lifecycle.LiveData;

import app.logging.Logger;

import com.evravio.database.DbRadio;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class ContentDao {
    public boolean updating = false;

    /**
     * Runs podcasts, then seasons, then images, and only then the two link lists, so each link is
     * written after the rows it names. Every given podcast is first passed to removePodcasts,
     * which deletes by id. The loop then inserts the podcast when getPodcastById finds no row and
     * updates it otherwise.
     */
    public void syncAll(List<Podcast> podcasts, List<Season> seasons, List<ImageInfo> images
            , List<PodcastImageJoin> podcastImages, List<SeasonImageJoin> seasonImages) {
        removePodcasts(podcasts.toArray(new Podcast[0]));
        for (Podcast podcast : podcasts) {
            Podcast existingPodcast = getPodcastById(podcast.getId());
            if (existingPodcast == null) {
                insertPodcastItems(podcast);
            } else {
                updatePodcastItems(podcast);
            }
        }
        for (Season season : seasons) {
            Season existingSeason = getSeason(season.getId());
            if (existingSeason == null) {
                insertSeasons(season);
            } else {
                updateSeasons(season);
            }
        }
        for (ImageInfo image : images) {
            // Images are looked up through getImage, which returns ImageInfo; an image with an
            // unknown id is inserted and a known one is updated.
            if (getImage(image.getId()) == null) {
                insertImages(image);
            } else {
                updateImages(image);
            }
        }
        // A link pair that is already stored is skipped; a sync never updates or removes link
        // rows.
        for (PodcastImageJoin podcastImage : podcastImages) {
            if (getPodcastImage(podcastImage.getPodcastId(), podcastImage.getImageId()) == null) {
                insertPodcastImages(podcastImage);
            }
        }
        for (SeasonImageJoin seasonImage : seasonImages) {
            if (getSeasonImage(seasonImage.getSeasonId(), seasonImage.getImageId()) == null) {
                insertSeasonImages(seasonImage);
            }
        }
    }

    /**
     * Upserts one page of episodes, their images and the links between them, and returns the
     * problems found as one string of messages, each ending in "; ". It returns an empty string
     * when there are none; Repository.saveToDb treats a non-empty result as an error. An unknown
     * episode is inserted only if its season row exists, while a known episode is updated without
     * that check. For example, an unknown episode 5 in a missing season 9 adds "episode with no
     * season id:5 season:9; " and is not stored.
     */
    public String checkIntegrity(List<Episode> episodes, List<ImageInfo> images
            , List<EpisodeImageJoin> episodeImages) {
        StringBuilder errors = new StringBuilder();
        for (Episode episode : episodes) {
            if (getEpisodeById(episode.getId()) == null) {
                if (getSeason(episode.getSeasonId()) == null) {
                    errors.append("episode with no season id:")
                            .append(episode.getId())
                            .append(" season:")
                            .append(episode.getSeasonId())
                            .append("; ");
                    Logger.getInstance().log("episode with no season id:" + episode.getId() + " season:" + episode.getSeasonId());
                } else {
                    insertEpisodes(episode);
                }
            } else {
                updateEpisodes(episode);
            }
        }
        // Images are upserted before the links below, so a link whose image arrived in this same
        // call passes the getImage check.
        for (ImageInfo image : images) {
            if (getImage(image.getId()) == null) {
                insertImages(image);
            } else {
                updateImages(image);
            }
        }
        // A link already present is skipped. A new link is inserted only when both its episode and
        // its image now exist. The episode is checked first, so a link missing both is reported
        // once, as missing its episode.
        for (EpisodeImageJoin episodeImage : episodeImages) {
            if (getEpisodeImage(episodeImage.getEpisodeId(), episodeImage.getImageId()) == null) {
                if (getEpisodeById(episodeImage.getEpisodeId()) == null) {
                    errors.append("episode image with no episode in db id:")
                            .append(episodeImage.getEpisodeId())
                            .append(" image:")
                            .append(episodeImage.getImageId())
                            .append("; ");
                    Logger.getInstance().log("episode image with no episode in db id:" + episodeImage.getEpisodeId() + " image:" + episodeImage.getImageId());
                } else if (getImage(episodeImage.getImageId()) == null) {
                    errors.append("episode image with no image in db id:")
                            .append(episodeImage.getImageId())
                            .append(" episode:")
                            .append(episodeImage.getEpisodeId())
                            .append("; ");
                    Logger.getInstance().log("episode image with no image in db id:" + episodeImage.getImageId() + " episode:" + episodeImage.getEpisodeId());
                } else {
                    insertEpisodeImages(episodeImage);
                }
            }
        }
        return errors.toString();
    }

    public abstract void insertImages(ImageInfo... images);

    public abstract void insertPodcastItems(Podcast... podcasts);

    public abstract void insertEpisodes(Episode... episodes);

    public abstract void insertEpisodeImages(EpisodeImageJoin... episodeImages);

    public abstract void insertPodcastImages(PodcastImageJoin... podcastImageJoins);

    public abstract void insertSeasons(Season... seasons);

    public abstract void insertSeasonImages(SeasonImageJoin... seasonImageJoins);

    public abstract void insertRadios(DbRadio... dbRadios);

    public abstract void insertArticles(Article... articles);

    public abstract void updateImages(ImageInfo... images);

    public abstract void updatePodcastItems(Podcast... podcasts);

    public abstract void updateEpisodes(Episode... episodes);

    public abstract void updateSeasons(Season... seasons);

    /**
     * Widens each int id to long for deleteByIds; an empty argument passes an empty list.
     */
    public void removePodcasts(Podcast... podcasts) {
        List<Long> ids = new ArrayList<>();
        for (Podcast podcast : podcasts) {
            ids.add((long) podcast.getId());
        }
        deleteByIds(ids);
    }

    public abstract void deleteByIds(List<Long> ids);

    public abstract Episode getEpisode(int podcastId);

    public abstract Episode getEpisodeById(int episodeId);

    public abstract int countEpisodesIn(int seasonId);

    public abstract LiveData getSeasonLiveBySlugs(String podcastSlug, String seasonSlug, String episodeSlug);

    public abstract Podcast getPodcastById(int id);

    public abstract Podcast getPodcastBySlug(String slug);

    public abstract LiveData getSeasonLive(int seasonId);

    public abstract Season getSeason(int seasonId);

    public abstract EpisodeEntry getEpisodeEntry(int episodeId);

    public abstract LiveData getRadiosLive();

    public abstract DbRadio getRadio(String slug);

    public abstract LiveData getPodcastsLive();

    public abstract List getAllPodcasts();

    public abstract LiveData getAllSeasonsLive();

    public abstract LiveData getArticlesLive();

    public abstract LiveData getArticleLive(int id);

    public abstract LiveData getPodcastLiveBySlug(String slug);

    public abstract LiveData getEpisodesLive(int seasonId);

    public abstract Date getLastUpdate();

    public abstract List getPodcastsSince(Date date);

    public abstract int countPodcasts();

    public abstract SeasonImageJoin getSeasonImage(int seasonId, int imageId);

    public abstract EpisodeImageJoin getEpisodeImage(int episodeId, int imageId);

    public abstract int countEpisodes();

    public abstract int countArticles();

    public abstract int countRadios();

    public abstract ImageInfo getImage(int imageId);

    public abstract PodcastImageJoin getPodcastImage(int podcastId, int imageId);

    /**
     * Clears before inserting, so radios absent from the new list are dropped from the table.
     */
    public void saveRadios(DbRadio... dbRadios) {
        clearRadios();
        insertRadios(dbRadios);
    }

    public abstract void clearRadios();

    /**
     * Same clear-then-insert pattern as saveRadios. Repository uses it for the first page of
     * articles, while later pages go straight to insertArticles and add to what is stored.
     */
    public void replaceArticles(List<Article> articles) {
        clearArticles();
        insertArticles(articles.toArray(new Article[articles.size()]));
    }

    public abstract void clearArticles();
}
