/*
 * Implements the Room database for the app: it creates and checks a SQLite schema of nine tables,
 * connects Room's open helper and invalidation tracker, clears all data on request and hands out
 * one shared DAO. Room calls createOpenHelper first. The helper's delegate then creates tables on
 * a fresh file, drops and recreates them on a destructive migration, validates each table against
 * the expected layout, and on every open turns on foreign keys and starts change tracking.
 * Podcasts, seasons and episodes form a chain of cascading foreign keys, and three join tables
 * attach shared images to each level. The table list is repeated in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, and these must be
 * kept in step or opening fails or writes go unnoticed.
 */
package com.evravio.database;

import app.data.ContentDao;
import app.data.PodcastDao;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Concrete database behind AppDatabase; Room's runtime drives it through these overrides, while
 * callers reach the data only through getAlbumDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Holds the single DAO once getAlbumDao has built it; volatile so that a thread reading it
  // outside the lock sees a fully constructed instance rather than a partly published one.
  public volatile ContentDao podcastDao;

  // Builds the SupportSQLiteOpenHelper that Room opens the file through; the RoomOpenHelper made
  // here sits between SQLite's open events and the delegate below, and decides whether to create,
  // migrate or just open the database.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final androidx.room.DatabaseConfiguration config) {
    // Delegate version 6 is the schema version; on open, RoomOpenHelper compares it with the
    // file's version, runs migrations when they differ, and checks the stored identity hash
    // against the first string passed after the delegate, also accepting the second.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Radio rows are keyed by radioName, not radioId, so a second row with an existing name
        // conflicts even if its radioId differs, while two names may share one radioId; IF NOT
        // EXISTS lets these statements run again on a database that already has the tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbRadio` (`radioId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `radioName` TEXT NOT NULL, `radioImage` TEXT NOT NULL, `streamUrl` TEXT, `innerName` TEXT, `nowPlayingFile` TEXT, `nowPlayingLogFile` TEXT, `radioDescription` TEXT, `slug` TEXT, PRIMARY KEY(`radioName`))");
        // DbPodcast is the root of the podcast tree: deleting a podcast cascades to its seasons,
        // through them to their episodes, and to every image join row along the way.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbPodcast` (`podcastId` INTEGER NOT NULL, `author` TEXT, `lastUpdateDate` INTEGER, `description` TEXT, `position` INTEGER NOT NULL, `slug` TEXT, `tags` TEXT, `text` TEXT, `title` TEXT, PRIMARY KEY(`podcastId`))");
        // Once foreign keys are enabled in onOpen, each season must reference an existing podcast;
        // ON DELETE CASCADE removes the season with its podcast, and ON UPDATE NO ACTION makes
        // SQLite reject a change to a podcastId that seasons still use instead of carrying it
        // over.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbPodcastSeason` (`seasonId` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `description` TEXT, `seoTitle` TEXT, `title` TEXT, `fkPodcastId` INTEGER NOT NULL, `dateSeasonStart` INTEGER, PRIMARY KEY(`seasonId`), FOREIGN KEY(`fkPodcastId`) REFERENCES `DbPodcast`(`podcastId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the child key so SQLite can find a podcast's seasons without scanning the whole
        // table when it checks or cascades a delete on DbPodcast.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DbPodcastSeason_fkPodcastId` ON `DbPodcastSeason` (`fkPodcastId`)");
        // Episodes hang off seasons the same way seasons hang off podcasts; duration and
        // secondsListened are NOT NULL with no default, so every insert must supply them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbPodcastEpisode` (`episodeId` INTEGER NOT NULL, `fkSeasonId` INTEGER NOT NULL, `audioFilename` TEXT, `author` TEXT, `data` INTEGER, `duration` INTEGER NOT NULL, `description` TEXT, `lastListened` INTEGER, `secondsListened` INTEGER NOT NULL, `seoTitle` TEXT, `tags` TEXT, `text` TEXT, `title` TEXT, PRIMARY KEY(`episodeId`), FOREIGN KEY(`fkSeasonId`) REFERENCES `DbPodcastSeason`(`seasonId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_DbPodcastEpisode_fkSeasonId` ON `DbPodcastEpisode` (`fkSeasonId`)");
        // Images are stored once here and linked through the three join tables below, so one image
        // row can serve several podcasts, seasons or episodes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbPodImage` (`imageId` INTEGER NOT NULL, `filename` TEXT, `version` TEXT, PRIMARY KEY(`imageId`))");
        // The composite primary key stops the same podcast and image pair from being stored twice;
        // deleting either the podcast or the image removes the link row, but deleting a link
        // leaves the image in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbPodcastImageJoin` (`podcastId` INTEGER NOT NULL, `imageId` INTEGER NOT NULL, PRIMARY KEY(`podcastId`, `imageId`), FOREIGN KEY(`podcastId`) REFERENCES `DbPodcast`(`podcastId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`imageId`) REFERENCES `DbPodImage`(`imageId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same pattern for seasons: a season and image pair appears at most once and disappears
        // when either side is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbSeasonImageJoin` (`seasonId` INTEGER NOT NULL, `imageId` INTEGER NOT NULL, PRIMARY KEY(`seasonId`, `imageId`), FOREIGN KEY(`seasonId`) REFERENCES `DbPodcastSeason`(`seasonId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`imageId`) REFERENCES `DbPodImage`(`imageId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same pattern for episodes; because episodes cascade from seasons and seasons from
        // podcasts, deleting a podcast also clears the image links of all its episodes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbPodcastEpisodeImageJoin` (`episodeId` INTEGER NOT NULL, `imageId` INTEGER NOT NULL, PRIMARY KEY(`episodeId`, `imageId`), FOREIGN KEY(`episodeId`) REFERENCES `DbPodcastEpisode`(`episodeId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`imageId`) REFERENCES `DbPodImage`(`imageId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // DbTemDeVer stands alone, with no foreign keys and its integer id as key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DbTemDeVer` (`data` INTEGER, `imageUrl` TEXT, `id` INTEGER NOT NULL, `smallText` TEXT, `title` TEXT, `seoTitle` TEXT, PRIMARY KEY(`id`))");
        // Room's bookkeeping table keeps the schema identity hash; INSERT OR REPLACE keeps it to
        // one row, and that hash must equal the one handed to RoomOpenHelper or opening fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e8193d447f853c1d7d61707914e7afb3')");
      }

      // Runs when Room falls back to a destructive migration; every entity table is dropped but
      // room_master_table is kept, and RoomOpenHelper then rebuilds the schema through
      // createAllTables.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `DbRadio`");
        db.execSQL("DROP TABLE IF EXISTS `DbPodcast`");
        db.execSQL("DROP TABLE IF EXISTS `DbPodcastSeason`");
        db.execSQL("DROP TABLE IF EXISTS `DbPodcastEpisode`");
        db.execSQL("DROP TABLE IF EXISTS `DbPodImage`");
        db.execSQL("DROP TABLE IF EXISTS `DbPodcastImageJoin`");
        db.execSQL("DROP TABLE IF EXISTS `DbSeasonImageJoin`");
        db.execSQL("DROP TABLE IF EXISTS `DbPodcastEpisodeImageJoin`");
        db.execSQL("DROP TABLE IF EXISTS `DbTemDeVer`");
        // mCallbacks holds the callbacks registered on the Room builder and may be null, hence the
        // check; each callback is told that the data was wiped.
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Called after createAllTables on a brand-new file, so registered callbacks can seed data;
      // it does not run on later opens of an existing file.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on each open of the file, preparing the connection before any callback or DAO uses
      // it.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the connection first, because the invalidation tracker set up just below and
        // later DAO work reach it through the database object.
        AppDatabase_Impl.this.mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Creates the tracker's bookkeeping on this connection so later writes to the nine tables
        // can notify observers.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        // Callbacks run last, so they see a connection with foreign keys and tracking already in
        // place.
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Before migrations run, Room's helper removes its FTS synchronisation triggers so they
      // cannot get in the way of table changes.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Checks that each table on disk matches the layout the entities expect; tables are compared
      // in a fixed order and the first mismatch ends the check, so later tables are not reported
      // in the same message.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Each Column gives name, declared type, not-null flag and position in the primary key, 0
        // meaning not part of it; radioName gets 1 because it alone forms DbRadio's key, matching
        // PRIMARY KEY(radioName).
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbRadio = new HashMap<String, androidx.room.util.TableInfo.Column>(10);
        _columnsDbRadio.put("radioId", new androidx.room.util.TableInfo.Column("radioId", "INTEGER", true, 0, null, 1));
        _columnsDbRadio.put("position", new androidx.room.util.TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsDbRadio.put("radioName", new androidx.room.util.TableInfo.Column("radioName", "TEXT", true, 1, null, 1));
        _columnsDbRadio.put("radioImage", new androidx.room.util.TableInfo.Column("radioImage", "TEXT", true, 0, null, 1));
        _columnsDbRadio.put("streamUrl", new androidx.room.util.TableInfo.Column("streamUrl", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("innerName", new androidx.room.util.TableInfo.Column("innerName", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("nowPlayingFile", new androidx.room.util.TableInfo.Column("nowPlayingFile", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("nowPlayingLogFile", new androidx.room.util.TableInfo.Column("nowPlayingLogFile", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("radioDescription", new androidx.room.util.TableInfo.Column("radioDescription", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("slug", new androidx.room.util.TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbRadio = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbRadio = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDbRadio = new androidx.room.util.TableInfo("DbRadio", _columnsDbRadio, _foreignKeysDbRadio, _indicesDbRadio);
        // TableInfo.read pulls the real columns, foreign keys and indexes from SQLite; equality
        // then compares them with the expected layout, so a dropped NOT NULL or a changed type in
        // createAllTables is enough to fail.
        final androidx.room.util.TableInfo _existingDbRadio = androidx.room.util.TableInfo.read(db, "DbRadio");
        if (!_infoDbRadio.equals(_existingDbRadio)) {
          // A false result makes RoomOpenHelper throw, and this message shows the expected and
          // found layouts side by side to locate the difference.
          return new RoomOpenHelper.ValidationResult(false, "DbRadio(com.evravio.database.DbRadio).\n"
                  + " Expected:\n" + _infoDbRadio + "\n"
                  + " Found:\n" + _existingDbRadio);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbPodcast = new HashMap<String, androidx.room.util.TableInfo.Column>(9);
        // A single-column key: podcastId has position 1 and every other column 0.
        _columnsDbPodcast.put("podcastId", new androidx.room.util.TableInfo.Column("podcastId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcast.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("lastUpdateDate", new androidx.room.util.TableInfo.Column("lastUpdateDate", "INTEGER", false, 0, null, 1));
        _columnsDbPodcast.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("position", new androidx.room.util.TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsDbPodcast.put("slug", new androidx.room.util.TableInfo.Column("slug", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("tags", new androidx.room.util.TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("text", new androidx.room.util.TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbPodcast = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbPodcast = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDbPodcast = new androidx.room.util.TableInfo("DbPodcast", _columnsDbPodcast, _foreignKeysDbPodcast, _indicesDbPodcast);
        final androidx.room.util.TableInfo _existingDbPodcast = androidx.room.util.TableInfo.read(db, "DbPodcast");
        if (!_infoDbPodcast.equals(_existingDbPodcast)) {
          return new RoomOpenHelper.ValidationResult(false, "DbPodcast(com.evravio.database.DbPodcast).\n"
                  + " Expected:\n" + _infoDbPodcast + "\n"
                  + " Found:\n" + _existingDbPodcast);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbPodcastSeason = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsDbPodcastSeason.put("seasonId", new androidx.room.util.TableInfo.Column("seasonId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcastSeason.put("seasonNumber", new androidx.room.util.TableInfo.Column("seasonNumber", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastSeason.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsDbPodcastSeason.put("seoTitle", new androidx.room.util.TableInfo.Column("seoTitle", "TEXT", false, 0, null, 1));
        _columnsDbPodcastSeason.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsDbPodcastSeason.put("fkPodcastId", new androidx.room.util.TableInfo.Column("fkPodcastId", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastSeason.put("dateSeasonStart", new androidx.room.util.TableInfo.Column("dateSeasonStart", "INTEGER", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbPodcastSeason = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, on-delete action, on-update action, local
        // columns and referenced columns, so this mirrors ON DELETE CASCADE ON UPDATE NO ACTION on
        // fkPodcastId.
        _foreignKeysDbPodcastSeason.add(new androidx.room.util.TableInfo.ForeignKey("DbPodcast", "CASCADE", "NO ACTION", Arrays.<String>asList("fkPodcastId"), Arrays.<String>asList("podcastId")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbPodcastSeason = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // Index arguments are name, unique flag, columns and sort orders; the name must equal the
        // one in the CREATE INDEX statement, because a renamed index makes the sets unequal.
        _indicesDbPodcastSeason.add(new androidx.room.util.TableInfo.Index("index_DbPodcastSeason_fkPodcastId", false, Arrays.<String>asList("fkPodcastId"), Arrays.<String>asList("ASC")));
        final androidx.room.util.TableInfo _infoDbPodcastSeason = new androidx.room.util.TableInfo("DbPodcastSeason", _columnsDbPodcastSeason, _foreignKeysDbPodcastSeason, _indicesDbPodcastSeason);
        final androidx.room.util.TableInfo _existingDbPodcastSeason = androidx.room.util.TableInfo.read(db, "DbPodcastSeason");
        if (!_infoDbPodcastSeason.equals(_existingDbPodcastSeason)) {
          return new RoomOpenHelper.ValidationResult(false, "DbPodcastSeason(com.evravio.database.DbPodcastSeason).\n"
                  + " Expected:\n" + _infoDbPodcastSeason + "\n"
                  + " Found:\n" + _existingDbPodcastSeason);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbPodcastEpisode = new HashMap<String, androidx.room.util.TableInfo.Column>(13);
        _columnsDbPodcastEpisode.put("episodeId", new androidx.room.util.TableInfo.Column("episodeId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcastEpisode.put("fkSeasonId", new androidx.room.util.TableInfo.Column("fkSeasonId", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastEpisode.put("audioFilename", new androidx.room.util.TableInfo.Column("audioFilename", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("author", new androidx.room.util.TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("data", new androidx.room.util.TableInfo.Column("data", "INTEGER", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("duration", new androidx.room.util.TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastEpisode.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("lastListened", new androidx.room.util.TableInfo.Column("lastListened", "INTEGER", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("secondsListened", new androidx.room.util.TableInfo.Column("secondsListened", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastEpisode.put("seoTitle", new androidx.room.util.TableInfo.Column("seoTitle", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("tags", new androidx.room.util.TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("text", new androidx.room.util.TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbPodcastEpisode = new HashSet<androidx.room.util.TableInfo.ForeignKey>(1);
        _foreignKeysDbPodcastEpisode.add(new androidx.room.util.TableInfo.ForeignKey("DbPodcastSeason", "CASCADE", "NO ACTION", Arrays.<String>asList("fkSeasonId"), Arrays.<String>asList("seasonId")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbPodcastEpisode = new HashSet<androidx.room.util.TableInfo.Index>(1);
        _indicesDbPodcastEpisode.add(new androidx.room.util.TableInfo.Index("index_DbPodcastEpisode_fkSeasonId", false, Arrays.<String>asList("fkSeasonId"), Arrays.<String>asList("ASC")));
        final androidx.room.util.TableInfo _infoDbPodcastEpisode = new androidx.room.util.TableInfo("DbPodcastEpisode", _columnsDbPodcastEpisode, _foreignKeysDbPodcastEpisode, _indicesDbPodcastEpisode);
        final androidx.room.util.TableInfo _existingDbPodcastEpisode = androidx.room.util.TableInfo.read(db, "DbPodcastEpisode");
        if (!_infoDbPodcastEpisode.equals(_existingDbPodcastEpisode)) {
          return new RoomOpenHelper.ValidationResult(false, "DbPodcastEpisode(com.evravio.database.DbPodcastEpisode).\n"
                  + " Expected:\n" + _infoDbPodcastEpisode + "\n"
                  + " Found:\n" + _existingDbPodcastEpisode);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbPodImage = new HashMap<String, androidx.room.util.TableInfo.Column>(3);
        _columnsDbPodImage.put("imageId", new androidx.room.util.TableInfo.Column("imageId", "INTEGER", true, 1, null, 1));
        _columnsDbPodImage.put("filename", new androidx.room.util.TableInfo.Column("filename", "TEXT", false, 0, null, 1));
        _columnsDbPodImage.put("version", new androidx.room.util.TableInfo.Column("version", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbPodImage = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbPodImage = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDbPodImage = new androidx.room.util.TableInfo("DbPodImage", _columnsDbPodImage, _foreignKeysDbPodImage, _indicesDbPodImage);
        final androidx.room.util.TableInfo _existingDbPodImage = androidx.room.util.TableInfo.read(db, "DbPodImage");
        if (!_infoDbPodImage.equals(_existingDbPodImage)) {
          return new RoomOpenHelper.ValidationResult(false, "DbPodImage(com.evravio.database.DbPodImage).\n"
                  + " Expected:\n" + _infoDbPodImage + "\n"
                  + " Found:\n" + _existingDbPodImage);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbPodcastImageJoin = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        // Key positions 1 and 2 follow the order in PRIMARY KEY(podcastId, imageId); swapping them
        // here or in the CREATE statement would fail validation.
        _columnsDbPodcastImageJoin.put("podcastId", new androidx.room.util.TableInfo.Column("podcastId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcastImageJoin.put("imageId", new androidx.room.util.TableInfo.Column("imageId", "INTEGER", true, 2, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbPodcastImageJoin = new HashSet<androidx.room.util.TableInfo.ForeignKey>(2);
        _foreignKeysDbPodcastImageJoin.add(new androidx.room.util.TableInfo.ForeignKey("DbPodcast", "CASCADE", "NO ACTION", Arrays.<String>asList("podcastId"), Arrays.<String>asList("podcastId")));
        _foreignKeysDbPodcastImageJoin.add(new androidx.room.util.TableInfo.ForeignKey("DbPodImage", "CASCADE", "NO ACTION", Arrays.<String>asList("imageId"), Arrays.<String>asList("imageId")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbPodcastImageJoin = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDbPodcastImageJoin = new androidx.room.util.TableInfo("DbPodcastImageJoin", _columnsDbPodcastImageJoin, _foreignKeysDbPodcastImageJoin, _indicesDbPodcastImageJoin);
        final androidx.room.util.TableInfo _existingDbPodcastImageJoin = androidx.room.util.TableInfo.read(db, "DbPodcastImageJoin");
        if (!_infoDbPodcastImageJoin.equals(_existingDbPodcastImageJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "DbPodcastImageJoin(com.evravio.database.DbPodcastImageJoin).\n"
                  + " Expected:\n" + _infoDbPodcastImageJoin + "\n"
                  + " Found:\n" + _existingDbPodcastImageJoin);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbSeasonImageJoin = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsDbSeasonImageJoin.put("seasonId", new androidx.room.util.TableInfo.Column("seasonId", "INTEGER", true, 1, null, 1));
        _columnsDbSeasonImageJoin.put("imageId", new androidx.room.util.TableInfo.Column("imageId", "INTEGER", true, 2, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbSeasonImageJoin = new HashSet<androidx.room.util.TableInfo.ForeignKey>(2);
        _foreignKeysDbSeasonImageJoin.add(new androidx.room.util.TableInfo.ForeignKey("DbPodcastSeason", "CASCADE", "NO ACTION", Arrays.<String>asList("seasonId"), Arrays.<String>asList("seasonId")));
        _foreignKeysDbSeasonImageJoin.add(new androidx.room.util.TableInfo.ForeignKey("DbPodImage", "CASCADE", "NO ACTION", Arrays.<String>asList("imageId"), Arrays.<String>asList("imageId")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbSeasonImageJoin = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDbSeasonImageJoin = new androidx.room.util.TableInfo("DbSeasonImageJoin", _columnsDbSeasonImageJoin, _foreignKeysDbSeasonImageJoin, _indicesDbSeasonImageJoin);
        final androidx.room.util.TableInfo _existingDbSeasonImageJoin = androidx.room.util.TableInfo.read(db, "DbSeasonImageJoin");
        if (!_infoDbSeasonImageJoin.equals(_existingDbSeasonImageJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "DbSeasonImageJoin(com.evravio.database.DbSeasonImageJoin).\n"
                  + " Expected:\n" + _infoDbSeasonImageJoin + "\n"
                  + " Found:\n" + _existingDbSeasonImageJoin);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbPodcastEpisodeImageJoin = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsDbPodcastEpisodeImageJoin.put("episodeId", new androidx.room.util.TableInfo.Column("episodeId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcastEpisodeImageJoin.put("imageId", new androidx.room.util.TableInfo.Column("imageId", "INTEGER", true, 2, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbPodcastEpisodeImageJoin = new HashSet<androidx.room.util.TableInfo.ForeignKey>(2);
        _foreignKeysDbPodcastEpisodeImageJoin.add(new androidx.room.util.TableInfo.ForeignKey("DbPodcastEpisode", "CASCADE", "NO ACTION", Arrays.<String>asList("episodeId"), Arrays.<String>asList("episodeId")));
        _foreignKeysDbPodcastEpisodeImageJoin.add(new androidx.room.util.TableInfo.ForeignKey("DbPodImage", "CASCADE", "NO ACTION", Arrays.<String>asList("imageId"), Arrays.<String>asList("imageId")));
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbPodcastEpisodeImageJoin = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDbPodcastEpisodeImageJoin = new androidx.room.util.TableInfo("DbPodcastEpisodeImageJoin", _columnsDbPodcastEpisodeImageJoin, _foreignKeysDbPodcastEpisodeImageJoin, _indicesDbPodcastEpisodeImageJoin);
        final androidx.room.util.TableInfo _existingDbPodcastEpisodeImageJoin = androidx.room.util.TableInfo.read(db, "DbPodcastEpisodeImageJoin");
        if (!_infoDbPodcastEpisodeImageJoin.equals(_existingDbPodcastEpisodeImageJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "DbPodcastEpisodeImageJoin(com.evravio.database.DbPodcastEpisodeImageJoin).\n"
                  + " Expected:\n" + _infoDbPodcastEpisodeImageJoin + "\n"
                  + " Found:\n" + _existingDbPodcastEpisodeImageJoin);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsDbTemDeVer = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        _columnsDbTemDeVer.put("data", new androidx.room.util.TableInfo.Column("data", "INTEGER", false, 0, null, 1));
        _columnsDbTemDeVer.put("imageUrl", new androidx.room.util.TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        // id is the key though declared third, since the number records position within the key,
        // not within the table.
        _columnsDbTemDeVer.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDbTemDeVer.put("smallText", new androidx.room.util.TableInfo.Column("smallText", "TEXT", false, 0, null, 1));
        _columnsDbTemDeVer.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsDbTemDeVer.put("seoTitle", new androidx.room.util.TableInfo.Column("seoTitle", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysDbTemDeVer = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesDbTemDeVer = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoDbTemDeVer = new androidx.room.util.TableInfo("DbTemDeVer", _columnsDbTemDeVer, _foreignKeysDbTemDeVer, _indicesDbTemDeVer);
        final androidx.room.util.TableInfo _existingDbTemDeVer = androidx.room.util.TableInfo.read(db, "DbTemDeVer");
        if (!_infoDbTemDeVer.equals(_existingDbTemDeVer)) {
          return new RoomOpenHelper.ValidationResult(false, "DbTemDeVer(com.evravio.database.DbTemDeVer).\n"
                  + " Expected:\n" + _infoDbTemDeVer + "\n"
                  + " Found:\n" + _existingDbTemDeVer);
        }
        // Reached only when all nine tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e8193d447f853c1d7d61707914e7afb3", "d5ac9ba9917dabd2024be7b8e07c90b3");
    // Passing the RoomOpenHelper as callback is what routes SQLite's create, upgrade and open
    // events into the delegate; the factory from the configuration picks the concrete helper
    // class.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public androidx.room.InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are tracked, so the tracker watches exactly the nine tables
    // listed, which must match those created above for observers to learn of writes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "DbRadio", "DbPodcast", "DbPodcastSeason", "DbPodcastEpisode", "DbPodImage", "DbPodcastImageJoin", "DbSeasonImageJoin", "DbPodcastEpisodeImageJoin", "DbTemDeVer");
  }

  // Empties the nine tables in one transaction; foreign keys are checked at commit, so the order of
  // the deletes does not matter.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed it, because the deletes and
    // VACUUM can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `DbRadio`");
      _db.execSQL("DELETE FROM `DbPodcast`");
      _db.execSQL("DELETE FROM `DbPodcastSeason`");
      _db.execSQL("DELETE FROM `DbPodcastEpisode`");
      _db.execSQL("DELETE FROM `DbPodImage`");
      _db.execSQL("DELETE FROM `DbPodcastImageJoin`");
      _db.execSQL("DELETE FROM `DbSeasonImageJoin`");
      _db.execSQL("DELETE FROM `DbPodcastEpisodeImageJoin`");
      _db.execSQL("DELETE FROM `DbTemDeVer`");
      // If any DELETE throws, this is skipped and endTransaction rolls the whole clear back,
      // leaving every table as it was.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint so the deletions reach the main file before VACUUM shrinks
      // it; the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Tells Room which converter classes ContentDao needs, using the list PodcastDao supplies, so
  // Room can check at setup that each one was given to the builder.
  @Override
  public Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContentDao.class, PodcastDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared, so the set is empty.
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list: no automatic migrations are defined here, so version changes rely on
  // whatever migrations the builder was given.
  @Override
  public List getAutoMigrations(final Map autoMigrationSpecsMap) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  // Double-checked lazy creation: the unsynchronised read serves every call after the first, and
  // the second check inside the lock stops two racing threads from each building a PodcastDao.
  @Override
  public ContentDao getAlbumDao() {
    if (podcastDao != null) {
      return podcastDao;
    } else {
      synchronized(this) {
        if(podcastDao == null) {
          podcastDao = new PodcastDao(this);
        }
        return podcastDao;
      }
    }
  }
}
