/*
 * Implements every DAO method on a few private helpers: writes run through write, which wraps the
 * work in one transaction, and reads run through list or first, which bind arguments, map each row
 * with a Reader and release the cursor and query. LiveData methods wrap a read in live, which
 * re-runs it when one of the named tables changes. Each entity has one Values function, giving its
 * values in column order, and one Reader, finding columns by name; the insertion and update
 * adapters built in the constructor share those functions. The group reads (Playlist,
 * EpisodeEntry) assemble nested objects with one query per level inside a transaction.
 */
package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evravio.database.DbRadio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The ContentDao implementation on the schema AppDatabase_Impl creates. Entities are stored in the
 * order their constructors take values, which is the tables' column order, not by field name: e.g.
 * Season.podcastId holds seasonNumber and Season.position holds fkPodcastId; Episode.title holds
 * audioFilename and Episode.imageUrl the title. Several methods are named after something else
 * than what their callers use them for; each says what it returns.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastDao extends ContentDao {
  // Every table a podcast group reads from; a change to any of them re-runs a group LiveData.
  private static final String[] PODCAST_TABLES = {"DbPodcast", "DbPodcastSeason", "DbPodcastEpisode", "DbPodImage", "DbPodcastImageJoin", "DbSeasonImageJoin", "DbPodcastEpisodeImageJoin"};

  // Each column list must match its Values function in order and count, and its INSERT must have
  // one placeholder per column.
  private static final String IMAGE_COLUMNS = "`imageId`,`filename`,`version`";
  private static final String PODCAST_COLUMNS = "`podcastId`,`author`,`lastUpdateDate`,`description`,`position`,`slug`,`tags`,`text`,`title`";
  private static final String SEASON_COLUMNS = "`seasonId`,`seasonNumber`,`description`,`seoTitle`,`title`,`fkPodcastId`,`dateSeasonStart`";
  private static final String EPISODE_COLUMNS = "`episodeId`,`fkSeasonId`,`audioFilename`,`author`,`data`,`duration`,`description`,`lastListened`,`secondsListened`,`seoTitle`,`tags`,`text`,`title`";
  private static final String RADIO_COLUMNS = "`radioId`,`position`,`radioName`,`radioImage`,`streamUrl`,`innerName`,`nowPlayingFile`,`nowPlayingLogFile`,`radioDescription`,`slug`";
  private static final String ARTICLE_COLUMNS = "`data`,`imageUrl`,`id`,`smallText`,`title`,`seoTitle`";

  // Gives an entity's values in column order; bindAll binds value i to parameter i + 1.
  private interface Values<T> {
    Object[] of(T entity);
  }

  // Builds one entity from the cursor's current row.
  private interface Reader<T> {
    T read(Cursor cursor);
  }

  private static final Values<ImageInfo> IMAGE_VALUES = image -> new Object[]{image.id, image.filename, image.version};
  private static final Values<Podcast> PODCAST_VALUES = podcast -> new Object[]{podcast.id, podcast.author, DateConverter.toLong(podcast.lastUpdateDate), podcast.description, podcast.position, podcast.slug, podcast.tags, podcast.text, podcast.title};
  // Season values are listed by position, not field name: the second value fills seasonNumber and
  // the sixth fills fkPodcastId.
  private static final Values<Season> SEASON_VALUES = season -> new Object[]{season.id, season.podcastId, season.title, season.slug, season.imageUrl, season.position, DateConverter.toLong(season.date)};
  private static final Values<Episode> EPISODE_VALUES = episode -> new Object[]{episode.id, episode.seasonId, episode.title, episode.description, DateConverter.toLong(episode.date), episode.duration, episode.url, DateConverter.toLong(episode.pubDate), episode.playCount, episode.slug, episode.tags, episode.text, episode.imageUrl};
  private static final Values<DbRadio> RADIO_VALUES = radio -> new Object[]{radio.radioId, radio.position, radio.radioName, radio.radioImage, radio.streamUrl, radio.innerName, radio.nowPlayingFile, radio.nowPlayingLogFile, radio.radioDescription, radio.slug};
  private static final Values<Article> ARTICLE_VALUES = article -> new Object[]{DateConverter.toLong(article.data), article.imageUrl, article.id, article.smallText, article.title, article.seoTitle};

  // Readers find columns by name, so they work for SELECT * and for joined s.* or e.* selects; a
  // missing column throws.
  private static final Reader<ImageInfo> IMAGE = c -> new ImageInfo(integer(c, "imageId"), text(c, "filename"), text(c, "version"));
  private static final Reader<Podcast> PODCAST = c -> new Podcast(integer(c, "podcastId"), text(c, "author"), date(c, "lastUpdateDate"), text(c, "description"), integer(c, "position"), text(c, "slug"), text(c, "tags"), text(c, "text"), text(c, "title"));
  private static final Reader<Season> SEASON = c -> new Season(integer(c, "seasonId"), integer(c, "seasonNumber"), text(c, "description"), text(c, "seoTitle"), text(c, "title"), integer(c, "fkPodcastId"), date(c, "dateSeasonStart"));
  private static final Reader<Episode> EPISODE = c -> new Episode(integer(c, "episodeId"), integer(c, "fkSeasonId"), text(c, "audioFilename"), text(c, "author"), date(c, "data"), integer(c, "duration"), text(c, "description"), date(c, "lastListened"), integer(c, "secondsListened"), text(c, "seoTitle"), text(c, "tags"), text(c, "text"), text(c, "title"));
  private static final Reader<DbRadio> RADIO = c -> new DbRadio(integer(c, "radioId"), integer(c, "position"), text(c, "radioName"), text(c, "radioImage"), text(c, "streamUrl"), text(c, "innerName"), text(c, "nowPlayingFile"), text(c, "nowPlayingLogFile"), text(c, "radioDescription"), text(c, "slug"));
  private static final Reader<Article> ARTICLE = c -> new Article(date(c, "data"), text(c, "imageUrl"), integer(c, "id"), text(c, "smallText"), text(c, "title"), text(c, "seoTitle"));
  private static final Reader<PodcastImageJoin> PODCAST_IMAGE = c -> new PodcastImageJoin(integer(c, "podcastId"), integer(c, "imageId"));
  private static final Reader<SeasonImageJoin> SEASON_IMAGE = c -> new SeasonImageJoin(integer(c, "seasonId"), integer(c, "imageId"));
  private static final Reader<EpisodeImageJoin> EPISODE_IMAGE = c -> new EpisodeImageJoin(integer(c, "episodeId"), integer(c, "imageId"));
  // Reads column 0, as the COUNT(*) queries return one unnamed column.
  private static final Reader<Integer> FIRST_INT = c -> c.getInt(0);
  // MAX over an empty table gives NULL, which is passed on as a null date.
  private static final Reader<Date> FIRST_DATE = c -> DateConverter.toDate(c.isNull(0) ? null : c.getLong(0));

  private final RoomDatabase __db;
  private final EntityInsertionAdapter<ImageInfo> __insertionAdapterOfImageInfo;
  private final EntityInsertionAdapter<Podcast> __insertionAdapterOfPodcast;
  private final EntityInsertionAdapter<Episode> __insertionAdapterOfEpisode;
  private final EntityInsertionAdapter<Season> __insertionAdapterOfSeason;
  private final EntityInsertionAdapter<EpisodeImageJoin> __insertionAdapterOfEpisodeImageJoin;
  private final EntityInsertionAdapter<PodcastImageJoin> __insertionAdapterOfPodcastImageJoin;
  private final EntityInsertionAdapter<SeasonImageJoin> __insertionAdapterOfSeasonImageJoin;
  private final EntityInsertionAdapter<DbRadio> __insertionAdapterOfDbRadio;
  private final EntityInsertionAdapter<Article> __insertionAdapterOfArticle;
  private final EntityDeletionOrUpdateAdapter<ImageInfo> __updateAdapterOfImageInfo;
  private final EntityDeletionOrUpdateAdapter<Podcast> __updateAdapterOfPodcast;
  private final EntityDeletionOrUpdateAdapter<Episode> __updateAdapterOfEpisode;
  private final EntityDeletionOrUpdateAdapter<Season> __updateAdapterOfSeason;
  private final SharedSQLiteStatement __preparedStmtOfClearRadios;
  private final SharedSQLiteStatement __preparedStmtOfClearArticles;

  public PodcastDao(RoomDatabase __db) {
    this.__db = __db;
    // Plain INSERT: a key already present raises a constraint error, and inside write that rolls
    // back the whole batch.
    this.__insertionAdapterOfImageInfo = insertion("INSERT INTO `DbPodImage` (" + IMAGE_COLUMNS + ") VALUES (?,?,?)", IMAGE_VALUES);
    this.__insertionAdapterOfPodcast = insertion("INSERT INTO `DbPodcast` (" + PODCAST_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?)", PODCAST_VALUES);
    this.__insertionAdapterOfEpisode = insertion("INSERT INTO `DbPodcastEpisode` (" + EPISODE_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)", EPISODE_VALUES);
    this.__insertionAdapterOfSeason = insertion("INSERT INTO `DbPodcastSeason` (" + SEASON_COLUMNS + ") VALUES (?,?,?,?,?,?,?)", SEASON_VALUES);
    this.__insertionAdapterOfEpisodeImageJoin = insertion("INSERT INTO `DbPodcastEpisodeImageJoin` (`episodeId`,`imageId`) VALUES (?,?)", join -> new Object[]{join.episodeId, join.imageId});
    this.__insertionAdapterOfPodcastImageJoin = insertion("INSERT INTO `DbPodcastImageJoin` (`podcastId`,`imageId`) VALUES (?,?)", join -> new Object[]{join.podcastId, join.imageId});
    this.__insertionAdapterOfSeasonImageJoin = insertion("INSERT INTO `DbSeasonImageJoin` (`seasonId`,`imageId`) VALUES (?,?)", join -> new Object[]{join.seasonId, join.imageId});
    // Radios and articles have no child rows, so a repeated key simply replaces the stored row.
    this.__insertionAdapterOfDbRadio = insertion("INSERT OR REPLACE INTO `DbRadio` (" + RADIO_COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?)", RADIO_VALUES);
    this.__insertionAdapterOfArticle = insertion("INSERT OR REPLACE INTO `DbTemDeVer` (" + ARTICLE_COLUMNS + ") VALUES (?,?,?,?,?,?)", ARTICLE_VALUES);
    // The SET list binds parameters 1 to 3 and the WHERE clause parameter 4, the old key bound by
    // update below.
    this.__updateAdapterOfImageInfo = update("UPDATE `DbPodImage` SET `imageId` = ?,`filename` = ?,`version` = ? WHERE `imageId` = ?", IMAGE_VALUES);
    this.__updateAdapterOfPodcast = update("UPDATE `DbPodcast` SET `podcastId` = ?,`author` = ?,`lastUpdateDate` = ?,`description` = ?,`position` = ?,`slug` = ?,`tags` = ?,`text` = ?,`title` = ? WHERE `podcastId` = ?", PODCAST_VALUES);
    this.__updateAdapterOfEpisode = update("UPDATE `DbPodcastEpisode` SET `episodeId` = ?,`fkSeasonId` = ?,`audioFilename` = ?,`author` = ?,`data` = ?,`duration` = ?,`description` = ?,`lastListened` = ?,`secondsListened` = ?,`seoTitle` = ?,`tags` = ?,`text` = ?,`title` = ? WHERE `episodeId` = ?", EPISODE_VALUES);
    this.__updateAdapterOfSeason = update("UPDATE `DbPodcastSeason` SET `seasonId` = ?,`seasonNumber` = ?,`description` = ?,`seoTitle` = ?,`title` = ?,`fkPodcastId` = ?,`dateSeasonStart` = ? WHERE `seasonId` = ?", SEASON_VALUES);
    // A shared statement is compiled once and reused by each clear call.
    this.__preparedStmtOfClearRadios = statement("DELETE FROM `DbRadio`");
    this.__preparedStmtOfClearArticles = statement("DELETE FROM `DbTemDeVer`");
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertImages(final ImageInfo... images) {
    // Every row of one call goes in one transaction, so a failure on any row leaves none of them
    // stored.
    write(() -> __insertionAdapterOfImageInfo.insert(images));
  }

  @Override
  public void insertPodcastItems(final Podcast... podcasts) {
    write(() -> __insertionAdapterOfPodcast.insert(podcasts));
  }

  @Override
  public void insertEpisodes(final Episode... episodes) {
    write(() -> __insertionAdapterOfEpisode.insert(episodes));
  }

  @Override
  public void insertEpisodeImages(final EpisodeImageJoin... episodeImages) {
    write(() -> __insertionAdapterOfEpisodeImageJoin.insert(episodeImages));
  }

  @Override
  public void insertPodcastImages(final PodcastImageJoin... podcastImageJoins) {
    write(() -> __insertionAdapterOfPodcastImageJoin.insert(podcastImageJoins));
  }

  @Override
  public void insertSeasons(final Season... seasons) {
    write(() -> __insertionAdapterOfSeason.insert(seasons));
  }

  @Override
  public void insertSeasonImages(final SeasonImageJoin... seasonImageJoins) {
    write(() -> __insertionAdapterOfSeasonImageJoin.insert(seasonImageJoins));
  }

  @Override
  public void insertRadios(final DbRadio... dbRadios) {
    write(() -> __insertionAdapterOfDbRadio.insert(dbRadios));
  }

  @Override
  public void insertArticles(final Article... articles) {
    write(() -> __insertionAdapterOfArticle.insert(articles));
  }

  @Override
  public void updateImages(final ImageInfo... images) {
    // handleMultiple's count of changed rows is not returned; entities whose key is not stored
    // change nothing.
    write(() -> __updateAdapterOfImageInfo.handleMultiple(images));
  }

  @Override
  public void updatePodcastItems(final Podcast... podcasts) {
    write(() -> __updateAdapterOfPodcast.handleMultiple(podcasts));
  }

  @Override
  public void updateEpisodes(final Episode... episodes) {
    write(() -> __updateAdapterOfEpisode.handleMultiple(episodes));
  }

  @Override
  public void updateSeasons(final Season... seasons) {
    write(() -> __updateAdapterOfSeason.handleMultiple(seasons));
  }

  /**
   * Deletes the podcasts with these ids; their seasons, episodes and image links go with them
   * (ON DELETE CASCADE).
   */
  @Override
  public void deleteByIds(final List<Long> ids) {
    // Builds one placeholder per id: for ids [4, 9] the SQL ends "IN (?,?)" with 4 bound at 1 and
    // 9 at 2.
    final StringBuilder _sql = new StringBuilder("DELETE FROM `DbPodcast` WHERE `podcastId` IN (");
    for (int i = 0; i < ids.size(); i++) {
      _sql.append(i == 0 ? "?" : ",?");
    }
    _sql.append(")");
    write(() -> {
      // Compiled on each call because the placeholder count changes with the list size.
      final SupportSQLiteStatement _stmt = __db.compileStatement(_sql.toString());
      for (int i = 0; i < ids.size(); i++) {
        _stmt.bindLong(i + 1, ids.get(i));
      }
      _stmt.executeUpdateDelete();
    });
  }

  /**
   * Called with a podcast id: the podcast's latest episode, by date.
   */
  @Override
  public Episode getEpisode(final int podcastId) {
    // Walks episode to season by fkSeasonId, filters on the season's podcast, and keeps the
    // episode with the largest data value; null when the podcast has no episodes.
    return first(EPISODE, "SELECT e.* FROM `DbPodcastEpisode` e JOIN `DbPodcastSeason` s ON e.`fkSeasonId` = s.`seasonId` WHERE s.`fkPodcastId` = ? ORDER BY e.`data` DESC LIMIT 1", podcastId);
  }

  /**
   * Called with an episode id: that episode.
   */
  @Override
  public Episode getEpisodeById(final int episodeId) {
    return first(EPISODE, "SELECT * FROM `DbPodcastEpisode` WHERE `episodeId` = ?", episodeId);
  }

  @Override
  public int countEpisodesIn(final int seasonId) {
    // COUNT(*) always returns one row, so first never yields null here and the unboxing holds.
    return first(FIRST_INT, "SELECT COUNT(*) FROM `DbPodcastEpisode` WHERE `fkSeasonId` = ?", seasonId);
  }

  /**
   * Called with the parts of a key "podcast slug/season slug/episode slug": the season of the
   * podcast with that slug which holds the episode with that slug.
   */
  @Override
  public LiveData getSeasonLiveBySlugs(final String podcastSlug, final String seasonSlug, final String episodeSlug) {
    // All three tables are watched because the join reads each; when several seasons match, LIMIT
    // 1 keeps one.
    return live(new String[]{"DbPodcast", "DbPodcastSeason", "DbPodcastEpisode"}, () -> first(SEASON, "SELECT s.* FROM `DbPodcastSeason` s JOIN `DbPodcast` p ON s.`fkPodcastId` = p.`podcastId` JOIN `DbPodcastEpisode` e ON e.`fkSeasonId` = s.`seasonId` WHERE p.`slug` = ? AND s.`seoTitle` = ? AND e.`seoTitle` = ? LIMIT 1", podcastSlug, seasonSlug, episodeSlug));
  }

  @Override
  public Podcast getPodcastById(final int id) {
    return first(PODCAST, "SELECT * FROM `DbPodcast` WHERE `podcastId` = ?", id);
  }

  @Override
  public Podcast getPodcastBySlug(final String slug) {
    return first(PODCAST, "SELECT * FROM `DbPodcast` WHERE `slug` = ? LIMIT 1", slug);
  }

  /**
   * The season with this id.
   */
  @Override
  public LiveData getSeasonLive(final int seasonId) {
    // Reuses getSeason as the LiveData query, so it re-runs after each change to DbPodcastSeason.
    return live(new String[]{"DbPodcastSeason"}, () -> getSeason(seasonId));
  }

  /**
   * Called with a season id: that season.
   */
  @Override
  public Season getSeason(final int seasonId) {
    return first(SEASON, "SELECT * FROM `DbPodcastSeason` WHERE `seasonId` = ?", seasonId);
  }

  /**
   * The episode with its season, the season's podcast and the podcast's images; null when the
   * episode is not stored.
   */
  @Override
  public EpisodeEntry getEpisodeEntry(final int episodeId) {
    // One transaction keeps the episode, season, podcast and images reads on the same database
    // state.
    return __db.runInTransaction(() -> {
      final Episode episode = getEpisodeById(episodeId);
      if (episode == null) {
        return null;
      }
      final EpisodeEntry entry = new EpisodeEntry();
      entry.episode = episode;
      entry.season = new SeasonWithPodcast();
      entry.season.season = getSeason(episode.getSeasonId());
      // The season's getPosition holds its fkPodcastId column, as SEASON reads it, so this loads
      // the season's podcast.
      entry.season.podcast = podcastWithImages(getPodcastById(entry.season.season.getPosition()));
      return entry;
    });
  }

  /**
   * The podcasts as groups (List&lt;Playlist&gt;): each with its images, its seasons, their
   * images and episodes, and each episode's images.
   */
  @Override
  public LiveData getPodcastsLive() {
    // Podcasts come newest-updated first; playlists then builds each group in that order.
    return live(PODCAST_TABLES, () -> playlists(list(PODCAST, "SELECT * FROM `DbPodcast` ORDER BY `lastUpdateDate` DESC")));
  }

  @Override
  public DbRadio getRadio(final String slug) {
    return first(RADIO, "SELECT * FROM `DbRadio` WHERE `slug` = ? LIMIT 1", slug);
  }

  /**
   * The radios (List&lt;DbRadio&gt;) in their position order.
   */
  @Override
  public LiveData getRadiosLive() {
    return live(new String[]{"DbRadio"}, () -> list(RADIO, "SELECT * FROM `DbRadio` ORDER BY `position`"));
  }

  /**
   * The podcasts that have no episode stored yet; the caller fetches the podcasts again when
   * there are any.
   */
  @Override
  public List getAllPodcasts() {
    // NOT EXISTS keeps podcasts with no season that has at least one episode, including podcasts
    // with no seasons at all.
    return list(PODCAST, "SELECT * FROM `DbPodcast` p WHERE NOT EXISTS (SELECT 1 FROM `DbPodcastSeason` s JOIN `DbPodcastEpisode` e ON e.`fkSeasonId` = s.`seasonId` WHERE s.`fkPodcastId` = p.`podcastId`)");
  }

  @Override
  public LiveData getAllSeasonsLive() {
    return live(new String[]{"DbPodcastSeason"}, () -> list(SEASON, "SELECT * FROM `DbPodcastSeason` ORDER BY `dateSeasonStart` DESC"));
  }

  /**
   * The articles (List&lt;Article&gt;), newest first.
   */
  @Override
  public LiveData getArticlesLive() {
    return live(new String[]{"DbTemDeVer"}, () -> list(ARTICLE, "SELECT * FROM `DbTemDeVer` ORDER BY `data` DESC"));
  }

  @Override
  public LiveData getArticleLive(final int id) {
    return live(new String[]{"DbTemDeVer"}, () -> first(ARTICLE, "SELECT * FROM `DbTemDeVer` WHERE `id` = ?", id));
  }

  /**
   * Called with a podcast's slug: that podcast as a group (Playlist), or null.
   */
  @Override
  public LiveData getPodcastLiveBySlug(final String slug) {
    return live(PODCAST_TABLES, () -> {
      // Reuses the group builder on a one-row list; an unknown slug gives an empty list and so
      // null.
      final List<Playlist> _result = playlists(list(PODCAST, "SELECT * FROM `DbPodcast` WHERE `slug` = ? LIMIT 1", slug));
      return _result.isEmpty() ? null : _result.get(0);
    });
  }

  /**
   * The season's episodes (List&lt;Episode&gt;), newest first.
   */
  @Override
  public LiveData getEpisodesLive(final int seasonId) {
    return live(new String[]{"DbPodcastEpisode"}, () -> list(EPISODE, "SELECT * FROM `DbPodcastEpisode` WHERE `fkSeasonId` = ? ORDER BY `data` DESC", seasonId));
  }

  /**
   * The latest podcast update date stored, or null when there are no podcasts.
   */
  @Override
  public Date getLastUpdate() {
    // Returns the stored long turned back into a Date by FIRST_DATE.
    return first(FIRST_DATE, "SELECT MAX(`lastUpdateDate`) FROM `DbPodcast`");
  }

  /**
   * The podcasts (List&lt;Podcast&gt;) updated after this date.
   */
  @Override
  public List getPodcastsSince(final Date date) {
    // The date is turned into the same long form the column stores, so the comparison is numeric.
    return list(PODCAST, "SELECT * FROM `DbPodcast` WHERE `lastUpdateDate` > ?", DateConverter.toLong(date));
  }

  @Override
  public int countPodcasts() {
    return first(FIRST_INT, "SELECT COUNT(*) FROM `DbPodcast`");
  }

  /**
   * Called with a season id and an image id: that season's image link.
   */
  @Override
  public SeasonImageJoin getSeasonImage(final int seasonId, final int imageId) {
    // Looks the link up by both keys; null when that pair is not stored.
    return first(SEASON_IMAGE, "SELECT * FROM `DbSeasonImageJoin` WHERE `seasonId` = ? AND `imageId` = ?", seasonId, imageId);
  }

  @Override
  public EpisodeImageJoin getEpisodeImage(final int episodeId, final int imageId) {
    return first(EPISODE_IMAGE, "SELECT * FROM `DbPodcastEpisodeImageJoin` WHERE `episodeId` = ? AND `imageId` = ?", episodeId, imageId);
  }

  @Override
  public int countEpisodes() {
    return first(FIRST_INT, "SELECT COUNT(*) FROM `DbPodcastEpisode`");
  }

  /**
   * The caller checks it for stored videos: the number of articles.
   */
  @Override
  public int countArticles() {
    return first(FIRST_INT, "SELECT COUNT(*) FROM `DbTemDeVer`");
  }

  @Override
  public int countRadios() {
    return first(FIRST_INT, "SELECT COUNT(*) FROM `DbRadio`");
  }

  /**
   * Called with an image id: that image.
   */
  @Override
  public ImageInfo getImage(final int imageId) {
    return first(IMAGE, "SELECT * FROM `DbPodImage` WHERE `imageId` = ?", imageId);
  }

  /**
   * Called with a podcast id and an image id: that podcast's image link.
   */
  @Override
  public PodcastImageJoin getPodcastImage(final int podcastId, final int imageId) {
    return first(PODCAST_IMAGE, "SELECT * FROM `DbPodcastImageJoin` WHERE `podcastId` = ? AND `imageId` = ?", podcastId, imageId);
  }

  @Override
  public void clearRadios() {
    // Deletes every radio row in one transaction.
    clear(__preparedStmtOfClearRadios);
  }

  @Override
  public void clearArticles() {
    clear(__preparedStmtOfClearArticles);
  }

  private PodcastWithEpisodes podcastWithImages(final Podcast podcast) {
    final PodcastWithEpisodes _result = new PodcastWithEpisodes();
    _result.podcast = podcast;
    // Images are found through the link table, so an image linked to no podcast never appears
    // here.
    _result.images = list(IMAGE, "SELECT i.* FROM `DbPodImage` i JOIN `DbPodcastImageJoin` j ON j.`imageId` = i.`imageId` WHERE j.`podcastId` = ?", podcast.getId());
    return _result;
  }

  // One query per level: for 2 podcasts with 3 seasons each and 10 episodes per season this runs 2
  // × 2 + 6 × 2 + 60 = 76 queries. The transaction keeps them all on one database state.
  private List<Playlist> playlists(final List<Podcast> podcasts) {
    return __db.runInTransaction(() -> {
      final List<Playlist> _result = new ArrayList<>(podcasts.size());
      for (Podcast podcast : podcasts) {
        final Playlist playlist = new Playlist();
        playlist.podcast = podcastWithImages(podcast);
        playlist.seasons = new ArrayList<>();
        // Seasons and episodes have no ORDER BY, so their order is the one SQLite returns.
        for (Season season : list(SEASON, "SELECT * FROM `DbPodcastSeason` WHERE `fkPodcastId` = ?", podcast.getId())) {
          final SeasonGroup seasonGroup = new SeasonGroup();
          seasonGroup.season = season;
          seasonGroup.images = list(IMAGE, "SELECT i.* FROM `DbPodImage` i JOIN `DbSeasonImageJoin` j ON j.`imageId` = i.`imageId` WHERE j.`seasonId` = ?", season.getId());
          seasonGroup.episodes = new ArrayList<>();
          for (Episode episode : list(EPISODE, "SELECT * FROM `DbPodcastEpisode` WHERE `fkSeasonId` = ?", season.getId())) {
            final EpisodeGroup episodeGroup = new EpisodeGroup();
            episodeGroup.episode = episode;
            episodeGroup.items = list(IMAGE, "SELECT i.* FROM `DbPodImage` i JOIN `DbPodcastEpisodeImageJoin` j ON j.`imageId` = i.`imageId` WHERE j.`episodeId` = ?", episode.getId());
            seasonGroup.episodes.add(episodeGroup);
          }
          playlist.seasons.add(seasonGroup);
        }
        _result.add(playlist);
      }
      return _result;
    });
  }

  private <T> EntityInsertionAdapter<T> insertion(final String sql, final Values<T> values) {
    return new EntityInsertionAdapter<T>(__db) {
      @Override
      protected String createQuery() {
        return sql;
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final T entity) {
        // The adapter's statement is bound from the entity's Values in column order.
        bindAll(statement, values.of(entity));
      }
    };
  }

  // The key is the first value; it is bound once more for the WHERE clause.
  private <T> EntityDeletionOrUpdateAdapter<T> update(final String sql, final Values<T> values) {
    return new EntityDeletionOrUpdateAdapter<T>(__db) {
      @Override
      protected String createQuery() {
        return sql;
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final T entity) {
        final Object[] _values = values.of(entity);
        bindAll(statement, _values);
        // Example: an image update binds id, filename and version at 1 to 3, then the id again at
        // 4 for the WHERE clause.
        statement.bindLong(_values.length + 1, ((Number) _values[0]).longValue());
      }
    };
  }

  private SharedSQLiteStatement statement(final String sql) {
    return new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return sql;
      }
    };
  }

  // Only null, String and Number values are handled: numbers, including DateConverter longs, are
  // bound as long, and any other type fails the Number cast.
  private static void bindAll(final SupportSQLiteProgram statement, final Object[] values) {
    for (int i = 0; i < values.length; i++) {
      if (values[i] == null) {
        statement.bindNull(i + 1);
      } else if (values[i] instanceof String) {
        statement.bindString(i + 1, (String) values[i]);
      } else {
        statement.bindLong(i + 1, ((Number) values[i]).longValue());
      }
    }
  }

  private void write(final Runnable work) {
    // Room raises an error here when called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      work.run();
      // Marked successful only if work finished without throwing; otherwise endTransaction rolls
      // the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  private void clear(final SharedSQLiteStatement statement) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired for this use and released in finally so a later clear can
    // reuse it.
    final SupportSQLiteStatement _stmt = statement.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      statement.release(_stmt);
    }
  }

  private <T> List<T> list(final Reader<T> reader, final String sql, final Object... args) {
    // The query comes from Room's pool sized for the argument count and goes back to it in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bindAll(_statement, args);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<T> _result = new ArrayList<>(_cursor.getCount());
      // Each row becomes one entity through the Reader; no rows gives an empty list.
      while (_cursor.moveToNext()) {
        _result.add(reader.read(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      // Closing the cursor and releasing the query also happen when a Reader throws.
      _statement.release();
    }
  }

  private <T> T first(final Reader<T> reader, final String sql, final Object... args) {
    final List<T> _result = list(reader, sql, args);
    // Null stands for "no row"; extra rows are read but ignored.
    return _result.isEmpty() ? null : _result.get(0);
  }

  private <T> LiveData<T> live(final String[] tables, final Callable<T> query) {
    // Room re-runs the query off the main thread while the LiveData is observed and any of these
    // tables changes; false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(tables, false, query);
  }

  private static int integer(final Cursor cursor, final String column) {
    return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  private static String text(final Cursor cursor, final String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    // SQL NULL stays null rather than becoming text.
    return cursor.isNull(_index) ? null : cursor.getString(_index);
  }

  private static Date date(final Cursor cursor, final String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    // A NULL column is passed on as null so DateConverter decides the result.
    return DateConverter.toDate(cursor.isNull(_index) ? null : cursor.getLong(_index));
  }
}
