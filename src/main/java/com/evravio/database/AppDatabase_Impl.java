package com.evravio.database;

import app.data.ContentDao;
import app.data.PodcastDao;

import i2.q_2;
import i2.s_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import m2.g_2;
import m2.h_2;

/**
 * Room database implementation for nine tables. The schema in the create callback, the expected
 * table info in the validation step and the identity hash must all describe the same schema, or
 * opening an existing file fails validation.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  public volatile ContentDao podcastDao;

  @Override
  public h_2 i(final i2.f_2 config) {
    // The 6 passed to the callback is the schema version. Raising it without a matching migration
    // leaves the open helper to decide between migrating and destructive recreation, which is
    // configured outside this class.
    final s_2 _openCallback = new s_2(config, new s_2.b_2(6) {
      @Override
      public void a(final g_2 db) {
        // DbRadio is keyed by radioName, not radioId. Two radios with the same name collide even
        // if their ids differ.
        db.v("CREATE TABLE IF NOT EXISTS `DbRadio` (`radioId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `radioName` TEXT NOT NULL, `radioImage` TEXT NOT NULL, `streamUrl` TEXT, `innerName` TEXT, `nowPlayingFile` TEXT, `nowPlayingLogFile` TEXT, `radioDescription` TEXT, `slug` TEXT, PRIMARY KEY(`radioName`))");
        db.v("CREATE TABLE IF NOT EXISTS `DbPodcast` (`podcastId` INTEGER NOT NULL, `author` TEXT, `lastUpdateDate` INTEGER, `description` TEXT, `position` INTEGER NOT NULL, `slug` TEXT, `tags` TEXT, `text` TEXT, `title` TEXT, PRIMARY KEY(`podcastId`))");
        // Deleting a podcast cascades to its seasons. Through the episode key it then cascades to
        // their episodes, and through the join tables to the image links. This only happens while
        // foreign keys are enabled on the connection.
        db.v("CREATE TABLE IF NOT EXISTS `DbPodcastSeason` (`seasonId` INTEGER NOT NULL, `seasonNumber` INTEGER NOT NULL, `description` TEXT, `seoTitle` TEXT, `title` TEXT, `fkPodcastId` INTEGER NOT NULL, `dateSeasonStart` INTEGER, PRIMARY KEY(`seasonId`), FOREIGN KEY(`fkPodcastId`) REFERENCES `DbPodcast`(`podcastId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index on the child key lets cascades and lookups by podcast avoid a full scan. The
        // validation step expects it under exactly this name, ascending on the key column.
        db.v("CREATE INDEX IF NOT EXISTS `index_DbPodcastSeason_fkPodcastId` ON `DbPodcastSeason` (`fkPodcastId`)");
        db.v("CREATE TABLE IF NOT EXISTS `DbPodcastEpisode` (`episodeId` INTEGER NOT NULL, `fkSeasonId` INTEGER NOT NULL, `audioFilename` TEXT, `author` TEXT, `data` INTEGER, `duration` INTEGER NOT NULL, `description` TEXT, `lastListened` INTEGER, `secondsListened` INTEGER NOT NULL, `seoTitle` TEXT, `tags` TEXT, `text` TEXT, `title` TEXT, PRIMARY KEY(`episodeId`), FOREIGN KEY(`fkSeasonId`) REFERENCES `DbPodcastSeason`(`seasonId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.v("CREATE INDEX IF NOT EXISTS `index_DbPodcastEpisode_fkSeasonId` ON `DbPodcastEpisode` (`fkSeasonId`)");
        db.v("CREATE TABLE IF NOT EXISTS `DbPodImage` (`imageId` INTEGER NOT NULL, `filename` TEXT, `version` TEXT, PRIMARY KEY(`imageId`))");
        // The composite primary key lets a podcast/image pair appear once only. Inserting a
        // duplicate pair conflicts instead of adding a second row.
        db.v("CREATE TABLE IF NOT EXISTS `DbPodcastImageJoin` (`podcastId` INTEGER NOT NULL, `imageId` INTEGER NOT NULL, PRIMARY KEY(`podcastId`, `imageId`), FOREIGN KEY(`podcastId`) REFERENCES `DbPodcast`(`podcastId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`imageId`) REFERENCES `DbPodImage`(`imageId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.v("CREATE TABLE IF NOT EXISTS `DbSeasonImageJoin` (`seasonId` INTEGER NOT NULL, `imageId` INTEGER NOT NULL, PRIMARY KEY(`seasonId`, `imageId`), FOREIGN KEY(`seasonId`) REFERENCES `DbPodcastSeason`(`seasonId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`imageId`) REFERENCES `DbPodImage`(`imageId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.v("CREATE TABLE IF NOT EXISTS `DbPodcastEpisodeImageJoin` (`episodeId` INTEGER NOT NULL, `imageId` INTEGER NOT NULL, PRIMARY KEY(`episodeId`, `imageId`), FOREIGN KEY(`episodeId`) REFERENCES `DbPodcastEpisode`(`episodeId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`imageId`) REFERENCES `DbPodImage`(`imageId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.v("CREATE TABLE IF NOT EXISTS `DbTemDeVer` (`data` INTEGER, `imageUrl` TEXT, `id` INTEGER NOT NULL, `smallText` TEXT, `title` TEXT, `seoTitle` TEXT, PRIMARY KEY(`id`))");
        db.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with id 42 stores the identity hash. It must equal the first hash passed to the
        // open callback so that a later open accepts the file as built for this schema.
        db.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e8193d447f853c1d7d61707914e7afb3')");
      }

      // Drops every entity table and then notifies the callbacks. The order here matters little
      // because nothing re-enables foreign keys before the drops.
      @Override
      public void b(final g_2 db) {
        db.v("DROP TABLE IF EXISTS `DbRadio`");
        db.v("DROP TABLE IF EXISTS `DbPodcast`");
        db.v("DROP TABLE IF EXISTS `DbPodcastSeason`");
        db.v("DROP TABLE IF EXISTS `DbPodcastEpisode`");
        db.v("DROP TABLE IF EXISTS `DbPodImage`");
        db.v("DROP TABLE IF EXISTS `DbPodcastImageJoin`");
        db.v("DROP TABLE IF EXISTS `DbSeasonImageJoin`");
        db.v("DROP TABLE IF EXISTS `DbPodcastEpisodeImageJoin`");
        db.v("DROP TABLE IF EXISTS `DbTemDeVer`");
        final List<? extends q_2.b_2> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void c(final g_2 db) {
        final List<? extends q_2.b_2> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      // The connection is stored first so that code run by the callbacks below already sees it.
      // Foreign keys are enabled on every open, because SQLite leaves them off per connection by
      // default. Without this the ON DELETE CASCADE clauses would not fire.
      @Override
      public void d(final g_2 db) {
        AppDatabase_Impl.this.a = db;
        db.v("PRAGMA foreign_keys = ON");
        AppDatabase_Impl.this.w(db);
        final List<? extends q_2.b_2> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      // Runs before validation and receives the same connection.
      @Override
      public void f(final g_2 db) {
        k2.b_2.a(db);
      }

      @Override
      public void e(final g_2 db) {
      }

      // Compares each table's expected columns, foreign keys and indices with what the opened file
      // actually contains. Checking stops at the first mismatch, and that mismatch is returned as
      // an invalid result whose message shows both versions. A valid result is returned only when
      // all nine tables match.
      @Override
      public s_2.c_2 g(final g_2 db) {
        final HashMap<String, k2.f_2.a_2> _columnsDbRadio = new HashMap<String, k2.f_2.a_2>(10);
        // The numeric argument after the not-null flag is the column's position in the primary
        // key. Zero means the column is not part of the key. In DbRadio only radioName carries 1,
        // which matches the CREATE statement.
        _columnsDbRadio.put("radioId", new k2.f_2.a_2("radioId", "INTEGER", true, 0, null, 1));
        _columnsDbRadio.put("position", new k2.f_2.a_2("position", "INTEGER", true, 0, null, 1));
        _columnsDbRadio.put("radioName", new k2.f_2.a_2("radioName", "TEXT", true, 1, null, 1));
        _columnsDbRadio.put("radioImage", new k2.f_2.a_2("radioImage", "TEXT", true, 0, null, 1));
        _columnsDbRadio.put("streamUrl", new k2.f_2.a_2("streamUrl", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("innerName", new k2.f_2.a_2("innerName", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("nowPlayingFile", new k2.f_2.a_2("nowPlayingFile", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("nowPlayingLogFile", new k2.f_2.a_2("nowPlayingLogFile", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("radioDescription", new k2.f_2.a_2("radioDescription", "TEXT", false, 0, null, 1));
        _columnsDbRadio.put("slug", new k2.f_2.a_2("slug", "TEXT", false, 0, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbRadio = new HashSet<k2.f_2.c_2>(0);
        final HashSet<k2.f_2.e_2> _indicesDbRadio = new HashSet<k2.f_2.e_2>(0);
        final k2.f_2 _infoDbRadio = new k2.f_2("DbRadio", _columnsDbRadio, _foreignKeysDbRadio, _indicesDbRadio);
        final k2.f_2 _existingDbRadio = k2.f_2.a(db, "DbRadio");
        if (!_infoDbRadio.equals(_existingDbRadio)) {
          return new s_2.c_2(false, "DbRadio(com.evravio.database.DbRadio).\n"
                  + " Expected:\n" + _infoDbRadio + "\n"
                  + " Found:\n" + _existingDbRadio);
        }
        final HashMap<String, k2.f_2.a_2> _columnsDbPodcast = new HashMap<String, k2.f_2.a_2>(9);
        _columnsDbPodcast.put("podcastId", new k2.f_2.a_2("podcastId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcast.put("author", new k2.f_2.a_2("author", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("lastUpdateDate", new k2.f_2.a_2("lastUpdateDate", "INTEGER", false, 0, null, 1));
        _columnsDbPodcast.put("description", new k2.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("position", new k2.f_2.a_2("position", "INTEGER", true, 0, null, 1));
        _columnsDbPodcast.put("slug", new k2.f_2.a_2("slug", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("tags", new k2.f_2.a_2("tags", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("text", new k2.f_2.a_2("text", "TEXT", false, 0, null, 1));
        _columnsDbPodcast.put("title", new k2.f_2.a_2("title", "TEXT", false, 0, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbPodcast = new HashSet<k2.f_2.c_2>(0);
        final HashSet<k2.f_2.e_2> _indicesDbPodcast = new HashSet<k2.f_2.e_2>(0);
        final k2.f_2 _infoDbPodcast = new k2.f_2("DbPodcast", _columnsDbPodcast, _foreignKeysDbPodcast, _indicesDbPodcast);
        final k2.f_2 _existingDbPodcast = k2.f_2.a(db, "DbPodcast");
        if (!_infoDbPodcast.equals(_existingDbPodcast)) {
          return new s_2.c_2(false, "DbPodcast(com.evravio.database.DbPodcast).\n"
                  + " Expected:\n" + _infoDbPodcast + "\n"
                  + " Found:\n" + _existingDbPodcast);
        }
        final HashMap<String, k2.f_2.a_2> _columnsDbPodcastSeason = new HashMap<String, k2.f_2.a_2>(7);
        _columnsDbPodcastSeason.put("seasonId", new k2.f_2.a_2("seasonId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcastSeason.put("seasonNumber", new k2.f_2.a_2("seasonNumber", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastSeason.put("description", new k2.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsDbPodcastSeason.put("seoTitle", new k2.f_2.a_2("seoTitle", "TEXT", false, 0, null, 1));
        _columnsDbPodcastSeason.put("title", new k2.f_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsDbPodcastSeason.put("fkPodcastId", new k2.f_2.a_2("fkPodcastId", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastSeason.put("dateSeasonStart", new k2.f_2.a_2("dateSeasonStart", "INTEGER", false, 0, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbPodcastSeason = new HashSet<k2.f_2.c_2>(1);
        // The arguments are the referenced table, the on-delete action, the on-update action, the
        // local columns and then the referenced columns. They must mirror the FOREIGN KEY clause
        // in the CREATE statement exactly.
        _foreignKeysDbPodcastSeason.add(new k2.f_2.c_2("DbPodcast", "CASCADE", "NO ACTION", Arrays.<String>asList("fkPodcastId"), Arrays.<String>asList("podcastId")));
        final HashSet<k2.f_2.e_2> _indicesDbPodcastSeason = new HashSet<k2.f_2.e_2>(1);
        _indicesDbPodcastSeason.add(new k2.f_2.e_2("index_DbPodcastSeason_fkPodcastId", false, Arrays.<String>asList("fkPodcastId"), Arrays.<String>asList("ASC")));
        final k2.f_2 _infoDbPodcastSeason = new k2.f_2("DbPodcastSeason", _columnsDbPodcastSeason, _foreignKeysDbPodcastSeason, _indicesDbPodcastSeason);
        final k2.f_2 _existingDbPodcastSeason = k2.f_2.a(db, "DbPodcastSeason");
        if (!_infoDbPodcastSeason.equals(_existingDbPodcastSeason)) {
          return new s_2.c_2(false, "DbPodcastSeason(com.evravio.database.DbPodcastSeason).\n"
                  + " Expected:\n" + _infoDbPodcastSeason + "\n"
                  + " Found:\n" + _existingDbPodcastSeason);
        }
        final HashMap<String, k2.f_2.a_2> _columnsDbPodcastEpisode = new HashMap<String, k2.f_2.a_2>(13);
        _columnsDbPodcastEpisode.put("episodeId", new k2.f_2.a_2("episodeId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcastEpisode.put("fkSeasonId", new k2.f_2.a_2("fkSeasonId", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastEpisode.put("audioFilename", new k2.f_2.a_2("audioFilename", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("author", new k2.f_2.a_2("author", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("data", new k2.f_2.a_2("data", "INTEGER", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("duration", new k2.f_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastEpisode.put("description", new k2.f_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("lastListened", new k2.f_2.a_2("lastListened", "INTEGER", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("secondsListened", new k2.f_2.a_2("secondsListened", "INTEGER", true, 0, null, 1));
        _columnsDbPodcastEpisode.put("seoTitle", new k2.f_2.a_2("seoTitle", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("tags", new k2.f_2.a_2("tags", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("text", new k2.f_2.a_2("text", "TEXT", false, 0, null, 1));
        _columnsDbPodcastEpisode.put("title", new k2.f_2.a_2("title", "TEXT", false, 0, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbPodcastEpisode = new HashSet<k2.f_2.c_2>(1);
        _foreignKeysDbPodcastEpisode.add(new k2.f_2.c_2("DbPodcastSeason", "CASCADE", "NO ACTION", Arrays.<String>asList("fkSeasonId"), Arrays.<String>asList("seasonId")));
        final HashSet<k2.f_2.e_2> _indicesDbPodcastEpisode = new HashSet<k2.f_2.e_2>(1);
        _indicesDbPodcastEpisode.add(new k2.f_2.e_2("index_DbPodcastEpisode_fkSeasonId", false, Arrays.<String>asList("fkSeasonId"), Arrays.<String>asList("ASC")));
        final k2.f_2 _infoDbPodcastEpisode = new k2.f_2("DbPodcastEpisode", _columnsDbPodcastEpisode, _foreignKeysDbPodcastEpisode, _indicesDbPodcastEpisode);
        final k2.f_2 _existingDbPodcastEpisode = k2.f_2.a(db, "DbPodcastEpisode");
        if (!_infoDbPodcastEpisode.equals(_existingDbPodcastEpisode)) {
          return new s_2.c_2(false, "DbPodcastEpisode(com.evravio.database.DbPodcastEpisode).\n"
                  + " Expected:\n" + _infoDbPodcastEpisode + "\n"
                  + " Found:\n" + _existingDbPodcastEpisode);
        }
        final HashMap<String, k2.f_2.a_2> _columnsDbPodImage = new HashMap<String, k2.f_2.a_2>(3);
        _columnsDbPodImage.put("imageId", new k2.f_2.a_2("imageId", "INTEGER", true, 1, null, 1));
        _columnsDbPodImage.put("filename", new k2.f_2.a_2("filename", "TEXT", false, 0, null, 1));
        _columnsDbPodImage.put("version", new k2.f_2.a_2("version", "TEXT", false, 0, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbPodImage = new HashSet<k2.f_2.c_2>(0);
        final HashSet<k2.f_2.e_2> _indicesDbPodImage = new HashSet<k2.f_2.e_2>(0);
        final k2.f_2 _infoDbPodImage = new k2.f_2("DbPodImage", _columnsDbPodImage, _foreignKeysDbPodImage, _indicesDbPodImage);
        final k2.f_2 _existingDbPodImage = k2.f_2.a(db, "DbPodImage");
        if (!_infoDbPodImage.equals(_existingDbPodImage)) {
          return new s_2.c_2(false, "DbPodImage(com.evravio.database.DbPodImage).\n"
                  + " Expected:\n" + _infoDbPodImage + "\n"
                  + " Found:\n" + _existingDbPodImage);
        }
        final HashMap<String, k2.f_2.a_2> _columnsDbPodcastImageJoin = new HashMap<String, k2.f_2.a_2>(2);
        _columnsDbPodcastImageJoin.put("podcastId", new k2.f_2.a_2("podcastId", "INTEGER", true, 1, null, 1));
        // Positions 1 and 2 record the order of the composite key, podcastId then imageId.
        // Swapping the order in the CREATE statement would fail validation.
        _columnsDbPodcastImageJoin.put("imageId", new k2.f_2.a_2("imageId", "INTEGER", true, 2, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbPodcastImageJoin = new HashSet<k2.f_2.c_2>(2);
        _foreignKeysDbPodcastImageJoin.add(new k2.f_2.c_2("DbPodcast", "CASCADE", "NO ACTION", Arrays.<String>asList("podcastId"), Arrays.<String>asList("podcastId")));
        _foreignKeysDbPodcastImageJoin.add(new k2.f_2.c_2("DbPodImage", "CASCADE", "NO ACTION", Arrays.<String>asList("imageId"), Arrays.<String>asList("imageId")));
        final HashSet<k2.f_2.e_2> _indicesDbPodcastImageJoin = new HashSet<k2.f_2.e_2>(0);
        final k2.f_2 _infoDbPodcastImageJoin = new k2.f_2("DbPodcastImageJoin", _columnsDbPodcastImageJoin, _foreignKeysDbPodcastImageJoin, _indicesDbPodcastImageJoin);
        final k2.f_2 _existingDbPodcastImageJoin = k2.f_2.a(db, "DbPodcastImageJoin");
        if (!_infoDbPodcastImageJoin.equals(_existingDbPodcastImageJoin)) {
          return new s_2.c_2(false, "DbPodcastImageJoin(com.evravio.database.DbPodcastImageJoin).\n"
                  + " Expected:\n" + _infoDbPodcastImageJoin + "\n"
                  + " Found:\n" + _existingDbPodcastImageJoin);
        }
        final HashMap<String, k2.f_2.a_2> _columnsDbSeasonImageJoin = new HashMap<String, k2.f_2.a_2>(2);
        _columnsDbSeasonImageJoin.put("seasonId", new k2.f_2.a_2("seasonId", "INTEGER", true, 1, null, 1));
        _columnsDbSeasonImageJoin.put("imageId", new k2.f_2.a_2("imageId", "INTEGER", true, 2, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbSeasonImageJoin = new HashSet<k2.f_2.c_2>(2);
        _foreignKeysDbSeasonImageJoin.add(new k2.f_2.c_2("DbPodcastSeason", "CASCADE", "NO ACTION", Arrays.<String>asList("seasonId"), Arrays.<String>asList("seasonId")));
        _foreignKeysDbSeasonImageJoin.add(new k2.f_2.c_2("DbPodImage", "CASCADE", "NO ACTION", Arrays.<String>asList("imageId"), Arrays.<String>asList("imageId")));
        final HashSet<k2.f_2.e_2> _indicesDbSeasonImageJoin = new HashSet<k2.f_2.e_2>(0);
        final k2.f_2 _infoDbSeasonImageJoin = new k2.f_2("DbSeasonImageJoin", _columnsDbSeasonImageJoin, _foreignKeysDbSeasonImageJoin, _indicesDbSeasonImageJoin);
        final k2.f_2 _existingDbSeasonImageJoin = k2.f_2.a(db, "DbSeasonImageJoin");
        if (!_infoDbSeasonImageJoin.equals(_existingDbSeasonImageJoin)) {
          return new s_2.c_2(false, "DbSeasonImageJoin(com.evravio.database.DbSeasonImageJoin).\n"
                  + " Expected:\n" + _infoDbSeasonImageJoin + "\n"
                  + " Found:\n" + _existingDbSeasonImageJoin);
        }
        final HashMap<String, k2.f_2.a_2> _columnsDbPodcastEpisodeImageJoin = new HashMap<String, k2.f_2.a_2>(2);
        _columnsDbPodcastEpisodeImageJoin.put("episodeId", new k2.f_2.a_2("episodeId", "INTEGER", true, 1, null, 1));
        _columnsDbPodcastEpisodeImageJoin.put("imageId", new k2.f_2.a_2("imageId", "INTEGER", true, 2, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbPodcastEpisodeImageJoin = new HashSet<k2.f_2.c_2>(2);
        _foreignKeysDbPodcastEpisodeImageJoin.add(new k2.f_2.c_2("DbPodcastEpisode", "CASCADE", "NO ACTION", Arrays.<String>asList("episodeId"), Arrays.<String>asList("episodeId")));
        _foreignKeysDbPodcastEpisodeImageJoin.add(new k2.f_2.c_2("DbPodImage", "CASCADE", "NO ACTION", Arrays.<String>asList("imageId"), Arrays.<String>asList("imageId")));
        final HashSet<k2.f_2.e_2> _indicesDbPodcastEpisodeImageJoin = new HashSet<k2.f_2.e_2>(0);
        final k2.f_2 _infoDbPodcastEpisodeImageJoin = new k2.f_2("DbPodcastEpisodeImageJoin", _columnsDbPodcastEpisodeImageJoin, _foreignKeysDbPodcastEpisodeImageJoin, _indicesDbPodcastEpisodeImageJoin);
        final k2.f_2 _existingDbPodcastEpisodeImageJoin = k2.f_2.a(db, "DbPodcastEpisodeImageJoin");
        if (!_infoDbPodcastEpisodeImageJoin.equals(_existingDbPodcastEpisodeImageJoin)) {
          return new s_2.c_2(false, "DbPodcastEpisodeImageJoin(com.evravio.database.DbPodcastEpisodeImageJoin).\n"
                  + " Expected:\n" + _infoDbPodcastEpisodeImageJoin + "\n"
                  + " Found:\n" + _existingDbPodcastEpisodeImageJoin);
        }
        final HashMap<String, k2.f_2.a_2> _columnsDbTemDeVer = new HashMap<String, k2.f_2.a_2>(6);
        _columnsDbTemDeVer.put("data", new k2.f_2.a_2("data", "INTEGER", false, 0, null, 1));
        _columnsDbTemDeVer.put("imageUrl", new k2.f_2.a_2("imageUrl", "TEXT", false, 0, null, 1));
        _columnsDbTemDeVer.put("id", new k2.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsDbTemDeVer.put("smallText", new k2.f_2.a_2("smallText", "TEXT", false, 0, null, 1));
        _columnsDbTemDeVer.put("title", new k2.f_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsDbTemDeVer.put("seoTitle", new k2.f_2.a_2("seoTitle", "TEXT", false, 0, null, 1));
        final HashSet<k2.f_2.c_2> _foreignKeysDbTemDeVer = new HashSet<k2.f_2.c_2>(0);
        final HashSet<k2.f_2.e_2> _indicesDbTemDeVer = new HashSet<k2.f_2.e_2>(0);
        final k2.f_2 _infoDbTemDeVer = new k2.f_2("DbTemDeVer", _columnsDbTemDeVer, _foreignKeysDbTemDeVer, _indicesDbTemDeVer);
        final k2.f_2 _existingDbTemDeVer = k2.f_2.a(db, "DbTemDeVer");
        if (!_infoDbTemDeVer.equals(_existingDbTemDeVer)) {
          return new s_2.c_2(false, "DbTemDeVer(com.evravio.database.DbTemDeVer).\n"
                  + " Expected:\n" + _infoDbTemDeVer + "\n"
                  + " Found:\n" + _existingDbTemDeVer);
        }
        return new s_2.c_2(true, null);
      }
    }, "e8193d447f853c1d7d61707914e7afb3", "d5ac9ba9917dabd2024be7b8e07c90b3");
    // Builds the open-helper configuration from the caller's config, attaching the callback above
    // so that create, open and validation run through it.
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  // Lists every table that change tracking observes. A table added to the schema but left off this
  // list would not notify observers when it changes.
  @Override
  public androidx.room.c_2 h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.c_2(this, _shadowTablesMap, _viewTables, "DbRadio", "DbPodcast", "DbPodcastSeason", "DbPodcastEpisode", "DbPodImage", "DbPodcastImageJoin", "DbSeasonImageJoin", "DbPodcastEpisodeImageJoin", "DbTemDeVer");
  }

  // Maps the DAO interface to the converters its implementation requires.
  @Override
  public Map q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContentDao.class, PodcastDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  // The schema declares no auto-migration specs.
  @Override
  public Set p() {
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are supplied. Any version change relies on migrations configured
  // elsewhere.
  @Override
  public List k(final Map autoMigrationSpecsMap) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  // Lazily creates a single DAO using double-checked locking. The volatile field makes the
  // unlocked first read see a fully built instance. The second check inside the lock stops two
  // threads from each creating one.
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
