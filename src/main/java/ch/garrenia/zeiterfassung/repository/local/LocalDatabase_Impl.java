/*
 * Builds the Room database's SQLite layer. createOpenHelper hands Room a callback that creates the
 * schema on a new file, drops it on destructive migration, and checks on open and after migration
 * that every table and view on disk matches what the entities expect. The invalidation tracker
 * learns which tables each view reads, so observers of view queries hear of changes to those
 * tables. The seven DAO getters each create their implementation lazily, once per database
 * instance, and share it across threads. clearAllTables empties every table in one transaction and
 * then compacts the file.
 */
package ch.garrenia.zeiterfassung.repository.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import ch.garrenia.zeiterfassung.repository.local.dao.quality.ChecklistDao;
import ch.garrenia.zeiterfassung.repository.local.dao.quality.ChecklistDao_Impl;
import ch.garrenia.zeiterfassung.repository.local.dao.quality.CustomerDao;
import ch.garrenia.zeiterfassung.repository.local.dao.quality.CustomerDao_Impl;
import ch.garrenia.zeiterfassung.repository.local.dao.quality.OverviewReportDao;
import ch.garrenia.zeiterfassung.repository.local.dao.quality.OverviewReportDao_Impl;
import ch.garrenia.zeiterfassung.repository.local.dao.quality.ReportDao;
import ch.garrenia.zeiterfassung.repository.local.dao.quality.ReportDao_Impl;
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.TimelogQRWorkerDataDao;
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.TimelogQRWorkerDataDao_Impl;
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.TimelogQRWorkerInfoDao;
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.TimelogQRWorkerInfoDao_Impl;
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.WorkerInfoDao;
import ch.garrenia.zeiterfassung.repository.local.dao.workerState.WorkerInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema version 4: the tables quality_customer, quality_checklist, quality_report,
 * timelog_qr_worker_data and worker_info and the views quality_overview_report and
 * timelog_qr_worker_info. The identity hash stands for exactly this schema; a change to an entity,
 * a view or a column needs a new hash and a migration, or opening an existing database fails.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalDatabase_Impl extends LocalDatabase {
  // Each DAO field is volatile so that a thread reading it outside the lock in its getter sees a
  // fully built object. It stays null until the first call of that getter.
  private volatile CustomerDao _customerDao;

  private volatile ReportDao _reportDao;

  private volatile ChecklistDao _checklistDao;

  private volatile OverviewReportDao _overviewReportDao;

  private volatile TimelogQRWorkerInfoDao _timelogQRWorkerInfoDao;

  private volatile TimelogQRWorkerDataDao _timelogQRWorkerDataDao;

  private volatile WorkerInfoDao _workerInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(4) carries the schema version, which RoomOpenHelper compares with the file's stored
    // version to choose between creating, migrating and a plain open. The first string passed
    // after the delegate is the identity hash and must equal the one createAllTables writes; the
    // second is a further hash Room also accepts when checking a stored one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The customer and checklist ids have no AUTOINCREMENT, unlike the report and worker
        // tables, so those rows keep the ids they are inserted with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quality_customer` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // latitude, longitude and radius are the only nullable columns. tasks is NOT NULL TEXT, so
        // whatever holds the tasks must be stored as a string, even when there are none.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quality_checklist` (`id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `name` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `radius` INTEGER, `tasks` TEXT NOT NULL, `customer_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A report repeats the checklist's columns and adds its own id, checklist_id and
        // updated_at. No foreign key links it to quality_checklist or quality_customer, so
        // deleting either leaves the report row in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quality_report` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `checklist_id` INTEGER NOT NULL, `position` INTEGER NOT NULL, `name` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, `latitude` REAL, `longitude` REAL, `radius` INTEGER, `tasks` TEXT NOT NULL, `customer_id` INTEGER NOT NULL)");
        // started_at is NOT NULL, while ended_at and the end coordinates may be NULL, so a row can
        // hold a start alone. worker_info_id is a plain integer with no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timelog_qr_worker_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `worker_info_id` INTEGER NOT NULL, `qr_text` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `started_latitude` REAL, `started_longitude` REAL, `ended_at` INTEGER, `ended_latitude` REAL, `ended_longitude` REAL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `worker_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `tag` TEXT NOT NULL)");
        // The LEFT OUTER JOIN keeps reports whose customer is missing. For example, report 7 with
        // customer_id 3 and no customer 3 yields report_id 7 with customer_name NULL. CREATE VIEW
        // has no IF NOT EXISTS, so this runs only where the view is absent.
        _db.execSQL("CREATE VIEW `quality_overview_report` AS SELECT quality_report.id AS report_id, quality_customer.name AS customer_name, quality_report.name AS checklist_name, quality_report.updated_at AS updated_at FROM quality_report LEFT OUTER JOIN quality_customer ON quality_report.customer_id = quality_customer.id");
        // A scan with no matching worker still appears, with uuid and worker_info_tag NULL.
        // worker_info_id here comes from worker_info.id, not from the scan's own column, so it is
        // NULL as well in that case.
        _db.execSQL("CREATE VIEW `timelog_qr_worker_info` AS SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id");
        // room_master_table holds the identity hash that later opens compare with the one passed
        // to RoomOpenHelper. INSERT OR REPLACE on a fixed id keeps exactly one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '278dc12b110d6669c20129c9c8c6ce85')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This runs when Room falls back to destructive migration. The views are dropped too,
        // because createAllTables creates them without IF NOT EXISTS and would fail if they were
        // still present.
        _db.execSQL("DROP TABLE IF EXISTS `quality_customer`");
        _db.execSQL("DROP TABLE IF EXISTS `quality_checklist`");
        _db.execSQL("DROP TABLE IF EXISTS `quality_report`");
        _db.execSQL("DROP TABLE IF EXISTS `timelog_qr_worker_data`");
        _db.execSQL("DROP TABLE IF EXISTS `worker_info`");
        _db.execSQL("DROP VIEW IF EXISTS `quality_overview_report`");
        _db.execSQL("DROP VIEW IF EXISTS `timelog_qr_worker_info`");
        // mCallbacks is null when the builder was given no callbacks. Each callback hears of the
        // destructive migration only after everything has been dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and its change tracking are set up before any callback's onOpen runs, so a
        // callback that queries or observes already sees a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migrations and removes the sync triggers Room keeps for FTS tables, so a
        // migration can alter tables freely.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table and view on disk with the shape the entities expect and returns at the
      // first mismatch. The message names the table, its entity class, and the expected and found
      // descriptions; a failed result makes Room refuse the database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type affinity, NOT NULL, position in the primary key (0 means
        // outside it), default value and origin. Here id is NOT NULL and first in the key, while
        // name is NOT NULL and outside it. Each map's capacity equals its table's column count.
        final HashMap<String, TableInfo.Column> _columnsQualityCustomer = new HashMap<String, TableInfo.Column>(2);
        _columnsQualityCustomer.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityCustomer.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so a file whose table has either fails the
        // check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysQualityCustomer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQualityCustomer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQualityCustomer = new TableInfo("quality_customer", _columnsQualityCustomer, _foreignKeysQualityCustomer, _indicesQualityCustomer);
        // TableInfo.read describes the table as it exists in the file. A table that is missing
        // there yields a description that does not equal the expected one, so the check fails.
        final TableInfo _existingQualityCustomer = TableInfo.read(_db, "quality_customer");
        if (! _infoQualityCustomer.equals(_existingQualityCustomer)) {
          return new RoomOpenHelper.ValidationResult(false, "quality_customer(ch.garrenia.zeiterfassung.repository.local.entity.quality.Customer).\n"
                  + " Expected:\n" + _infoQualityCustomer + "\n"
                  + " Found:\n" + _existingQualityCustomer);
        }
        final HashMap<String, TableInfo.Column> _columnsQualityChecklist = new HashMap<String, TableInfo.Column>(8);
        _columnsQualityChecklist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityChecklist.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityChecklist.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // false marks the column as nullable; making it NOT NULL in the entity without a migration
        // fails this check.
        _columnsQualityChecklist.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityChecklist.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityChecklist.put("radius", new TableInfo.Column("radius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityChecklist.put("tasks", new TableInfo.Column("tasks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityChecklist.put("customer_id", new TableInfo.Column("customer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQualityChecklist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQualityChecklist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQualityChecklist = new TableInfo("quality_checklist", _columnsQualityChecklist, _foreignKeysQualityChecklist, _indicesQualityChecklist);
        final TableInfo _existingQualityChecklist = TableInfo.read(_db, "quality_checklist");
        if (! _infoQualityChecklist.equals(_existingQualityChecklist)) {
          return new RoomOpenHelper.ValidationResult(false, "quality_checklist(ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist).\n"
                  + " Expected:\n" + _infoQualityChecklist + "\n"
                  + " Found:\n" + _existingQualityChecklist);
        }
        final HashMap<String, TableInfo.Column> _columnsQualityReport = new HashMap<String, TableInfo.Column>(10);
        // id is the sole key column here, with the AUTOINCREMENT from createAllTables. TableInfo
        // compares columns, not that keyword.
        _columnsQualityReport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("checklist_id", new TableInfo.Column("checklist_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("radius", new TableInfo.Column("radius", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("tasks", new TableInfo.Column("tasks", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQualityReport.put("customer_id", new TableInfo.Column("customer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQualityReport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQualityReport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQualityReport = new TableInfo("quality_report", _columnsQualityReport, _foreignKeysQualityReport, _indicesQualityReport);
        final TableInfo _existingQualityReport = TableInfo.read(_db, "quality_report");
        if (! _infoQualityReport.equals(_existingQualityReport)) {
          return new RoomOpenHelper.ValidationResult(false, "quality_report(ch.garrenia.zeiterfassung.repository.local.entity.quality.Report).\n"
                  + " Expected:\n" + _infoQualityReport + "\n"
                  + " Found:\n" + _existingQualityReport);
        }
        final HashMap<String, TableInfo.Column> _columnsTimelogQrWorkerData = new HashMap<String, TableInfo.Column>(9);
        _columnsTimelogQrWorkerData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelogQrWorkerData.put("worker_info_id", new TableInfo.Column("worker_info_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelogQrWorkerData.put("qr_text", new TableInfo.Column("qr_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // started_at is NOT NULL while ended_at below is not; a file whose nullability differs
        // from these flags fails validation.
        _columnsTimelogQrWorkerData.put("started_at", new TableInfo.Column("started_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelogQrWorkerData.put("started_latitude", new TableInfo.Column("started_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelogQrWorkerData.put("started_longitude", new TableInfo.Column("started_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelogQrWorkerData.put("ended_at", new TableInfo.Column("ended_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelogQrWorkerData.put("ended_latitude", new TableInfo.Column("ended_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimelogQrWorkerData.put("ended_longitude", new TableInfo.Column("ended_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimelogQrWorkerData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimelogQrWorkerData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimelogQrWorkerData = new TableInfo("timelog_qr_worker_data", _columnsTimelogQrWorkerData, _foreignKeysTimelogQrWorkerData, _indicesTimelogQrWorkerData);
        final TableInfo _existingTimelogQrWorkerData = TableInfo.read(_db, "timelog_qr_worker_data");
        if (! _infoTimelogQrWorkerData.equals(_existingTimelogQrWorkerData)) {
          return new RoomOpenHelper.ValidationResult(false, "timelog_qr_worker_data(ch.garrenia.zeiterfassung.repository.local.entity.workerState.TimelogQRWorkerData).\n"
                  + " Expected:\n" + _infoTimelogQrWorkerData + "\n"
                  + " Found:\n" + _existingTimelogQrWorkerData);
        }
        // Three columns: the id and two required text columns. An extra or missing column on disk
        // is a mismatch.
        final HashMap<String, TableInfo.Column> _columnsWorkerInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsWorkerInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkerInfo.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWorkerInfo.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkerInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkerInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkerInfo = new TableInfo("worker_info", _columnsWorkerInfo, _foreignKeysWorkerInfo, _indicesWorkerInfo);
        final TableInfo _existingWorkerInfo = TableInfo.read(_db, "worker_info");
        if (! _infoWorkerInfo.equals(_existingWorkerInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "worker_info(ch.garrenia.zeiterfassung.repository.local.entity.workerState.WorkerInfo).\n"
                  + " Expected:\n" + _infoWorkerInfo + "\n"
                  + " Found:\n" + _existingWorkerInfo);
        }
        // Views are compared by their full SQL text, so any change to a view's query, even
        // spacing, counts as a mismatch and needs a migration that recreates the view.
        final ViewInfo _infoQualityOverviewReport = new ViewInfo("quality_overview_report", "CREATE VIEW `quality_overview_report` AS SELECT quality_report.id AS report_id, quality_customer.name AS customer_name, quality_report.name AS checklist_name, quality_report.updated_at AS updated_at FROM quality_report LEFT OUTER JOIN quality_customer ON quality_report.customer_id = quality_customer.id");
        final ViewInfo _existingQualityOverviewReport = ViewInfo.read(_db, "quality_overview_report");
        if (! _infoQualityOverviewReport.equals(_existingQualityOverviewReport)) {
          return new RoomOpenHelper.ValidationResult(false, "quality_overview_report(ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport).\n"
                  + " Expected:\n" + _infoQualityOverviewReport + "\n"
                  + " Found:\n" + _existingQualityOverviewReport);
        }
        // The expected text must equal the CREATE VIEW that createAllTables runs, character for
        // character, or a freshly created file would fail its own check.
        final ViewInfo _infoTimelogQrWorkerInfo = new ViewInfo("timelog_qr_worker_info", "CREATE VIEW `timelog_qr_worker_info` AS SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id");
        final ViewInfo _existingTimelogQrWorkerInfo = ViewInfo.read(_db, "timelog_qr_worker_info");
        if (! _infoTimelogQrWorkerInfo.equals(_existingTimelogQrWorkerInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "timelog_qr_worker_info(ch.garrenia.zeiterfassung.repository.local.dbviews.workerState.TimelogQRWorkerInfo).\n"
                  + " Expected:\n" + _infoTimelogQrWorkerInfo + "\n"
                  + " Found:\n" + _existingTimelogQrWorkerInfo);
        }
        // Reached only when all five tables and both views matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "278dc12b110d6669c20129c9c8c6ce85", "0b442951643e7ebffca32aaf7fb4b1fe");
    // The file name and the callback both come from Room's configuration; a null name is what
    // Room's in-memory builder supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is the one set on the Room builder, so the SQLite implementation behind the
    // helper is chosen there.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Each view is mapped to the tables it reads, so an observer of a view hears of changes to them.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS tables are declared, so there are no shadow tables to map.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(2);
    HashSet<String> _tables = new HashSet<String>(2);
    _tables.add("quality_report");
    _tables.add("quality_customer");
    _viewTables.put("quality_overview_report", _tables);
    HashSet<String> _tables_1 = new HashSet<String>(2);
    _tables_1.add("timelog_qr_worker_data");
    _tables_1.add("worker_info");
    _viewTables.put("timelog_qr_worker_info", _tables_1);
    // Only the five base tables are tracked directly. A view is resolved to its tables through
    // _viewTables, so a change to worker_info reaches observers of timelog_qr_worker_info.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "quality_customer","quality_checklist","quality_report","timelog_qr_worker_data","worker_info");
  }

  @Override
  public void clearAllTables() {
    // This throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Room's own transaction methods are used so the invalidation tracker records the deletes
      // and tells observers once the transaction ends.
      super.beginTransaction();
      // No table has foreign keys, so the order of the deletes does not matter. The views empty
      // with their tables.
      _db.execSQL("DELETE FROM `quality_customer`");
      _db.execSQL("DELETE FROM `quality_checklist`");
      _db.execSQL("DELETE FROM `quality_report`");
      _db.execSQL("DELETE FROM `timelog_qr_worker_data`");
      _db.execSQL("DELETE FROM `worker_info`");
      // If any DELETE throws, this is never reached, and endTransaction rolls back every delete
      // together.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full checkpoint writes the write-ahead log back into the main file, so VACUUM can then
      // shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If the caller had its own transaction open, endTransaction above ends only the inner one.
      // VACUUM cannot run inside a transaction, so it is skipped in that case.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface maps to the converter classes its implementation needs. Room checks these
    // against the converters given to its builder.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CustomerDao.class, CustomerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReportDao.class, ReportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChecklistDao.class, ChecklistDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OverviewReportDao.class, OverviewReportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TimelogQRWorkerInfoDao.class, TimelogQRWorkerInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TimelogQRWorkerDataDao.class, TimelogQRWorkerDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WorkerInfoDao.class, WorkerInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public CustomerDao qualityCustomerDao() {
    // The first check skips the lock once the DAO exists. The second check inside the lock means
    // that two threads racing on the first call still create only one instance.
    if (_customerDao != null) {
      return _customerDao;
    } else {
      // Every getter locks the database instance itself, so the first creation of one DAO briefly
      // holds back the first creation of any other.
      synchronized (this) {
        if (_customerDao == null) {
          _customerDao = new CustomerDao_Impl(this);
        }
        return _customerDao;
      }
    }
  }

  @Override
  public ReportDao qualityReportDao() {
    // Same lazy pattern: one ReportDao_Impl per database, created on first use and returned on
    // every later call.
    if (_reportDao != null) {
      return _reportDao;
    } else {
      synchronized (this) {
        if (_reportDao == null) {
          _reportDao = new ReportDao_Impl(this);
        }
        return _reportDao;
      }
    }
  }

  @Override
  public ChecklistDao qualityChecklistDao() {
    // The implementation receives this database, through which its queries run and its
    // invalidation tracker is reached.
    if (_checklistDao != null) {
      return _checklistDao;
    } else {
      synchronized (this) {
        if (_checklistDao == null) {
          _checklistDao = new ChecklistDao_Impl(this);
        }
        return _checklistDao;
      }
    }
  }

  @Override
  public OverviewReportDao qualityOverviewReportDao() {
    // OverviewReportDao reads the quality_overview_report view; its observers are notified through
    // that view's table mapping.
    if (_overviewReportDao != null) {
      return _overviewReportDao;
    } else {
      synchronized (this) {
        if (_overviewReportDao == null) {
          _overviewReportDao = new OverviewReportDao_Impl(this);
        }
        return _overviewReportDao;
      }
    }
  }

  @Override
  public TimelogQRWorkerInfoDao timelogQRWorkerInfoDao() {
    // TimelogQRWorkerInfoDao reads the timelog_qr_worker_info view, so changes to either of its
    // two tables reach its observers.
    if (_timelogQRWorkerInfoDao != null) {
      return _timelogQRWorkerInfoDao;
    } else {
      synchronized (this) {
        if (_timelogQRWorkerInfoDao == null) {
          _timelogQRWorkerInfoDao = new TimelogQRWorkerInfoDao_Impl(this);
        }
        return _timelogQRWorkerInfoDao;
      }
    }
  }

  @Override
  public TimelogQRWorkerDataDao timelogQRWorkerDataDao() {
    // Lazily created with the same double check; the volatile field makes the object visible to
    // threads that skip the lock.
    if (_timelogQRWorkerDataDao != null) {
      return _timelogQRWorkerDataDao;
    } else {
      synchronized (this) {
        if (_timelogQRWorkerDataDao == null) {
          _timelogQRWorkerDataDao = new TimelogQRWorkerDataDao_Impl(this);
        }
        return _timelogQRWorkerDataDao;
      }
    }
  }

  @Override
  public WorkerInfoDao workerInfoDao() {
    // Created once on first call, then returned from the unlocked fast path.
    if (_workerInfoDao != null) {
      return _workerInfoDao;
    } else {
      synchronized (this) {
        if (_workerInfoDao == null) {
          _workerInfoDao = new WorkerInfoDao_Impl(this);
        }
        return _workerInfoDao;
      }
    }
  }
}
