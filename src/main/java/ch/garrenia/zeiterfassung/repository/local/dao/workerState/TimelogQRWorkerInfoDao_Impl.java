/*
 * Reads time-log entries joined with the worker record they point to from the local Room SQLite
 * database, and turns each result row into a TimelogQRWorkerInfo. The six queries share one SELECT
 * column list, one join and one row-mapping routine. They differ only in their filter (none,
 * worker uuid, or worker tag with a page window) and in how results are delivered: a one-shot
 * suspend call, or a Flow that re-runs the query whenever either joined table changes. All methods
 * share the RoomDatabase and a single converters instance, which turns the stored uuid text into a
 * UUID and back. A one-shot statement is acquired, bound, queried once and released at once, while
 * a Flow statement stays alive across re-queries and is released only when its callable is
 * finalized.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.workerState;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import ch.garrenia.zeiterfassung.repository.local.LocalDatabase;
import ch.garrenia.zeiterfassung.repository.local.dbviews.workerState.TimelogQRWorkerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements the worker-info DAO on top of the RoomDatabase given to the constructor. The class
 * keeps no mutable state of its own, so one instance can serve concurrent calls; each call
 * acquires its own statement.
 */
@SuppressWarnings("unchecked")
public final class TimelogQRWorkerInfoDao_Impl implements TimelogQRWorkerInfoDao {
  /**
   * Every query, one-shot or observed, runs against this database, and Room's invalidation
   * tracking on it is what makes the Flow variants emit again.
   */
  private final RoomDatabase __db;

  /**
   * Built here rather than supplied through the database builder, which is why
   * getRequiredConverters reports no converter classes. It is used both to bind a UUID as a query
   * argument and to rebuild a UUID from the uuid column.
   */
  private final LocalDatabase.Converters __converters = new LocalDatabase.Converters();

  /**
   * Only stores the database; nothing is queried until a DAO method is called.
   */
  public TimelogQRWorkerInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns an empty list because the only converter used is instantiated directly in the
   * __converters field, so Room has nothing to inject.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * One-shot unfiltered read of every timelog_qr_worker_data row. The LEFT OUTER JOIN keeps rows
   * that have no matching worker_info, whose worker columns then come back as SQL NULL. Following
   * the Kotlin suspend convention, the Object result is either the list or the coroutine
   * suspension marker, and the list is delivered through $completion.
   */
  @Override
  public Object getAllTimelogQRWorkerInfos(Continuation<? super List<TimelogQRWorkerInfo>> $completion) {
    // Each column is aliased so that the two tables' id and tag columns get distinct names that
    // the cursor lookups below can find. ORDER BY uses the alias and sorts descending, so rows
    // with ids 3, 7 and 5 come back as 7, 5, 3.
    final String _sql = "SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id ORDER BY timelog_qr_worker_data_id DESC";
    // The argument count must equal the number of placeholders; this SQL has none, so it is 0. The
    // statement comes from Room's pool and must be released exactly once.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to execute so that cancelling the calling coroutine can cancel the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs the read outside a transaction. The callable runs on Room's query
    // executor, and its return value resumes $completion.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TimelogQRWorkerInfo>>() {
      @Override
      public List<TimelogQRWorkerInfo> call() throws Exception {
        // The cursor is opened without the copy flag and without a cancellation signal. It holds
        // database resources until the finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once per query by alias instead of per row. If an alias in
          // the SQL is renamed without updating these names, getColumnIndexOrThrow throws before
          // any row is read.
          final int _cursorIndexOfWorkerInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_tag");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timelog_qr_worker_data_id");
          final int _cursorIndexOfQrText = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_text");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at");
          final int _cursorIndexOfStartedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_latitude");
          final int _cursorIndexOfStartedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_longitude");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_at");
          final int _cursorIndexOfEndedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_latitude");
          final int _cursorIndexOfEndedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_longitude");
          // Sized from the row count so the list never grows while filling. When no rows match,
          // the loop never runs and an empty list is returned, never null.
          final List<TimelogQRWorkerInfo> _result = new ArrayList<TimelogQRWorkerInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpWorkerInfoId;
            // Read as a primitive long with no isNull check, unlike the uuid and tag columns next
            // to it, even though the LEFT OUTER JOIN can leave this column NULL.
            _tmpWorkerInfoId = _cursor.getLong(_cursorIndexOfWorkerInfoId);
            final UUID _tmpUuid;
            final String _tmp;
            // The uuid text is read only when the column is non-null, so the converter receives
            // either the stored string or null.
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            // Rebuilds the UUID from its text form, the reverse of the fromUUID call used when
            // binding uuid arguments in the filtered queries.
            _tmpUuid = __converters.toUUId(_tmp);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final long _tmpId;
            // The timelog row's own id, distinct from worker_info_id. It is the key the descending
            // ORDER BY sorts on.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpQrText;
            if (_cursor.isNull(_cursorIndexOfQrText)) {
              _tmpQrText = null;
            } else {
              _tmpQrText = _cursor.getString(_cursorIndexOfQrText);
            }
            final long _tmpStartedAt;
            // started_at is read as a primitive long with no null check, whereas ended_at below is
            // a boxed Long.
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Double _tmpStartedLatitude;
            // Coordinates are boxed Doubles so that a missing position stays null instead of
            // turning into 0.0.
            if (_cursor.isNull(_cursorIndexOfStartedLatitude)) {
              _tmpStartedLatitude = null;
            } else {
              _tmpStartedLatitude = _cursor.getDouble(_cursorIndexOfStartedLatitude);
            }
            final Double _tmpStartedLongitude;
            if (_cursor.isNull(_cursorIndexOfStartedLongitude)) {
              _tmpStartedLongitude = null;
            } else {
              _tmpStartedLongitude = _cursor.getDouble(_cursorIndexOfStartedLongitude);
            }
            final Long _tmpEndedAt;
            // A row whose ended_at is NULL yields a null _tmpEndedAt while started_at still
            // carries its value. Reading it with getLong instead would lose that distinction.
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final Double _tmpEndedLatitude;
            if (_cursor.isNull(_cursorIndexOfEndedLatitude)) {
              _tmpEndedLatitude = null;
            } else {
              _tmpEndedLatitude = _cursor.getDouble(_cursorIndexOfEndedLatitude);
            }
            final Double _tmpEndedLongitude;
            if (_cursor.isNull(_cursorIndexOfEndedLongitude)) {
              _tmpEndedLongitude = null;
            } else {
              _tmpEndedLongitude = _cursor.getDouble(_cursorIndexOfEndedLongitude);
            }
            // Arguments are positional and follow the SELECT order. Latitude and longitude are
            // both Double, so swapping them would still compile and silently store transposed
            // coordinates.
            _result.add(new TimelogQRWorkerInfo(_tmpWorkerInfoId,_tmpUuid,_tmpTag,_tmpId,_tmpQrText,_tmpStartedAt,_tmpStartedLatitude,_tmpStartedLongitude,_tmpEndedAt,_tmpEndedLatitude,_tmpEndedLongitude));
          }
          return _result;
        } finally {
          // The statement serves a single execution here, so it goes back to the pool right after
          // the cursor closes. It must not be touched after this line.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Returns a cold Flow: each collector runs the query once on collection and again after every
   * write that invalidates timelog_qr_worker_data or worker_info, receiving a fresh full list each
   * time.
   */
  @Override
  public Flow<List<TimelogQRWorkerInfo>> getAllTimelogQRWorkerInfosObservable() {
    final String _sql = "SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id ORDER BY timelog_qr_worker_data_id DESC";
    // Acquired once per Flow rather than once per emission, because every re-query reuses this
    // same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // These table names decide when re-queries happen. Dropping worker_info from the array would
    // mean changes to a worker's uuid or tag no longer trigger a new emission, even though they
    // change the joined rows.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"timelog_qr_worker_data","worker_info"}, new Callable<List<TimelogQRWorkerInfo>>() {
      @Override
      public List<TimelogQRWorkerInfo> call() throws Exception {
        // Each emission opens a new cursor over the shared statement, so the mapping below runs in
        // full on every change.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWorkerInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_tag");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timelog_qr_worker_data_id");
          final int _cursorIndexOfQrText = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_text");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at");
          final int _cursorIndexOfStartedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_latitude");
          final int _cursorIndexOfStartedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_longitude");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_at");
          final int _cursorIndexOfEndedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_latitude");
          final int _cursorIndexOfEndedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_longitude");
          // Every emission builds a new list, so collectors never see a list change after it has
          // been emitted.
          final List<TimelogQRWorkerInfo> _result = new ArrayList<TimelogQRWorkerInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpWorkerInfoId;
            _tmpWorkerInfoId = _cursor.getLong(_cursorIndexOfWorkerInfoId);
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = __converters.toUUId(_tmp);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpQrText;
            if (_cursor.isNull(_cursorIndexOfQrText)) {
              _tmpQrText = null;
            } else {
              _tmpQrText = _cursor.getString(_cursorIndexOfQrText);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Double _tmpStartedLatitude;
            if (_cursor.isNull(_cursorIndexOfStartedLatitude)) {
              _tmpStartedLatitude = null;
            } else {
              _tmpStartedLatitude = _cursor.getDouble(_cursorIndexOfStartedLatitude);
            }
            final Double _tmpStartedLongitude;
            if (_cursor.isNull(_cursorIndexOfStartedLongitude)) {
              _tmpStartedLongitude = null;
            } else {
              _tmpStartedLongitude = _cursor.getDouble(_cursorIndexOfStartedLongitude);
            }
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final Double _tmpEndedLatitude;
            if (_cursor.isNull(_cursorIndexOfEndedLatitude)) {
              _tmpEndedLatitude = null;
            } else {
              _tmpEndedLatitude = _cursor.getDouble(_cursorIndexOfEndedLatitude);
            }
            final Double _tmpEndedLongitude;
            if (_cursor.isNull(_cursorIndexOfEndedLongitude)) {
              _tmpEndedLongitude = null;
            } else {
              _tmpEndedLongitude = _cursor.getDouble(_cursorIndexOfEndedLongitude);
            }
            _result.add(new TimelogQRWorkerInfo(_tmpWorkerInfoId,_tmpUuid,_tmpTag,_tmpId,_tmpQrText,_tmpStartedAt,_tmpStartedLatitude,_tmpStartedLongitude,_tmpEndedAt,_tmpEndedLatitude,_tmpEndedLongitude));
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement has to stay acquired for the next
          // re-query triggered by invalidation.
          _cursor.close();
        }
      }

      // Releasing in finalize ties the statement's life to the callable that the Flow holds. It
      // returns to the pool only once the garbage collector reclaims the callable, not when
      // collection stops.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot read of the entries whose joined worker has the given uuid, newest timelog id first.
   */
  @Override
  public Object getAllTimelogQRWorkerInfosByUUID(final UUID uuid,
      Continuation<? super List<TimelogQRWorkerInfo>> $completion) {
    // Because the WHERE clause tests a worker_info column, unmatched timelog rows, whose worker
    // columns are NULL, can never pass. In effect the LEFT OUTER JOIN acts as an inner join here,
    // so every returned row has a worker.
    final String _sql = "SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id WHERE worker_info.uuid = ? ORDER BY timelog_qr_worker_data_id DESC";
    // One placeholder, so one argument slot at index 1. Room binds arguments starting at index 1,
    // not 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The UUID is bound as text through the same converter that reads the column back, so both
    // directions of the comparison use the same string form.
    final String _tmp = __converters.fromUUID(uuid);
    if (_tmp == null) {
      // If the converter yields null, NULL is bound, and worker_info.uuid = NULL is never true in
      // SQL, so the query returns an empty list.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Unlike the Flow variant, the argument is bound before execute and the statement is discarded
    // after this single run.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TimelogQRWorkerInfo>>() {
      @Override
      public List<TimelogQRWorkerInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWorkerInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_tag");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timelog_qr_worker_data_id");
          final int _cursorIndexOfQrText = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_text");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at");
          final int _cursorIndexOfStartedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_latitude");
          final int _cursorIndexOfStartedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_longitude");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_at");
          final int _cursorIndexOfEndedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_latitude");
          final int _cursorIndexOfEndedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_longitude");
          final List<TimelogQRWorkerInfo> _result = new ArrayList<TimelogQRWorkerInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpWorkerInfoId;
            _tmpWorkerInfoId = _cursor.getLong(_cursorIndexOfWorkerInfoId);
            final UUID _tmpUuid;
            // Named _tmp_1 because _tmp already holds the bound argument in the enclosing method.
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = __converters.toUUId(_tmp_1);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpQrText;
            if (_cursor.isNull(_cursorIndexOfQrText)) {
              _tmpQrText = null;
            } else {
              _tmpQrText = _cursor.getString(_cursorIndexOfQrText);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Double _tmpStartedLatitude;
            if (_cursor.isNull(_cursorIndexOfStartedLatitude)) {
              _tmpStartedLatitude = null;
            } else {
              _tmpStartedLatitude = _cursor.getDouble(_cursorIndexOfStartedLatitude);
            }
            final Double _tmpStartedLongitude;
            if (_cursor.isNull(_cursorIndexOfStartedLongitude)) {
              _tmpStartedLongitude = null;
            } else {
              _tmpStartedLongitude = _cursor.getDouble(_cursorIndexOfStartedLongitude);
            }
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final Double _tmpEndedLatitude;
            if (_cursor.isNull(_cursorIndexOfEndedLatitude)) {
              _tmpEndedLatitude = null;
            } else {
              _tmpEndedLatitude = _cursor.getDouble(_cursorIndexOfEndedLatitude);
            }
            final Double _tmpEndedLongitude;
            if (_cursor.isNull(_cursorIndexOfEndedLongitude)) {
              _tmpEndedLongitude = null;
            } else {
              _tmpEndedLongitude = _cursor.getDouble(_cursorIndexOfEndedLongitude);
            }
            // Each row matched the bound uuid through the join, so every element refers to the
            // same worker.
            _result.add(new TimelogQRWorkerInfo(_tmpWorkerInfoId,_tmpUuid,_tmpTag,_tmpId,_tmpQrText,_tmpStartedAt,_tmpStartedLatitude,_tmpStartedLongitude,_tmpEndedAt,_tmpEndedLatitude,_tmpEndedLongitude));
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single execution, as in the unfiltered one-shot query.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Observable counterpart of the uuid query. The uuid is bound once when the Flow is created, so
   * every later emission keeps filtering by that same value; a different worker needs a new call.
   */
  @Override
  public Flow<List<TimelogQRWorkerInfo>> getAllTimelogQRWorkerInfosObservableByUUID(final UUID uuid) {
    final String _sql = "SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id WHERE worker_info.uuid = ? ORDER BY timelog_qr_worker_data_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound outside the callable and never rebound, which is why re-queries can reuse the
    // statement unchanged.
    final String _tmp = __converters.fromUUID(uuid);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The filter affects only which rows are returned, not when re-queries happen. A write to any
    // row in either table triggers a re-run, even one for another worker, and the same list may
    // then be emitted again.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"timelog_qr_worker_data","worker_info"}, new Callable<List<TimelogQRWorkerInfo>>() {
      @Override
      public List<TimelogQRWorkerInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWorkerInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_tag");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timelog_qr_worker_data_id");
          final int _cursorIndexOfQrText = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_text");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at");
          final int _cursorIndexOfStartedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_latitude");
          final int _cursorIndexOfStartedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_longitude");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_at");
          final int _cursorIndexOfEndedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_latitude");
          final int _cursorIndexOfEndedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_longitude");
          final List<TimelogQRWorkerInfo> _result = new ArrayList<TimelogQRWorkerInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpWorkerInfoId;
            _tmpWorkerInfoId = _cursor.getLong(_cursorIndexOfWorkerInfoId);
            final UUID _tmpUuid;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUuid);
            }
            // The uuid column is converted back to a UUID on every emission, just as in the
            // one-shot read.
            _tmpUuid = __converters.toUUId(_tmp_1);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpQrText;
            if (_cursor.isNull(_cursorIndexOfQrText)) {
              _tmpQrText = null;
            } else {
              _tmpQrText = _cursor.getString(_cursorIndexOfQrText);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Double _tmpStartedLatitude;
            if (_cursor.isNull(_cursorIndexOfStartedLatitude)) {
              _tmpStartedLatitude = null;
            } else {
              _tmpStartedLatitude = _cursor.getDouble(_cursorIndexOfStartedLatitude);
            }
            final Double _tmpStartedLongitude;
            if (_cursor.isNull(_cursorIndexOfStartedLongitude)) {
              _tmpStartedLongitude = null;
            } else {
              _tmpStartedLongitude = _cursor.getDouble(_cursorIndexOfStartedLongitude);
            }
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final Double _tmpEndedLatitude;
            if (_cursor.isNull(_cursorIndexOfEndedLatitude)) {
              _tmpEndedLatitude = null;
            } else {
              _tmpEndedLatitude = _cursor.getDouble(_cursorIndexOfEndedLatitude);
            }
            final Double _tmpEndedLongitude;
            if (_cursor.isNull(_cursorIndexOfEndedLongitude)) {
              _tmpEndedLongitude = null;
            } else {
              _tmpEndedLongitude = _cursor.getDouble(_cursorIndexOfEndedLongitude);
            }
            _result.add(new TimelogQRWorkerInfo(_tmpWorkerInfoId,_tmpUuid,_tmpTag,_tmpId,_tmpQrText,_tmpStartedAt,_tmpStartedLatitude,_tmpStartedLongitude,_tmpEndedAt,_tmpEndedLatitude,_tmpEndedLongitude));
          }
          return _result;
        } finally {
          // Closing only the cursor keeps the bound uuid argument available for the next
          // invalidation-driven run.
          _cursor.close();
        }
      }

      // The statement with its bound uuid stays held until the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot, paged read of the entries whose joined worker has the given tag. The method
   * parameters come in limit, offset order, but the SQL takes them the other way round.
   */
  @Override
  public Object getAllTimelogQRWorkerInfosByTag(final String tag, final int limit, final int offset,
      Continuation<? super List<TimelogQRWorkerInfo>> $completion) {
    // In SQLite, LIMIT a, b means skip a rows and return at most b. With limit 20 and offset 40,
    // the clause becomes LIMIT 40, 20 and returns rows 41 to 60 of the id-descending order. As
    // with the uuid queries, the tag filter drops timelog rows that have no worker.
    final String _sql = "SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id WHERE worker_info.tag = ? ORDER BY timelog_qr_worker_data_id DESC  LIMIT ?, ?";
    // Three placeholders: the tag, then the two LIMIT values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (tag == null) {
      // A null tag binds NULL, and worker_info.tag = NULL matches nothing, so the result is empty.
      // Workers whose tag is NULL therefore cannot be selected through this method.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    // Offset goes into slot 2 and limit into slot 3 to match the LIMIT offset, count form.
    // Swapping the two bindings would swap the page size and the page position without any error.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    // SQLite treats a negative count as no upper bound, so a negative limit returns every
    // remaining matching row after the offset.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TimelogQRWorkerInfo>>() {
      @Override
      public List<TimelogQRWorkerInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWorkerInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_tag");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timelog_qr_worker_data_id");
          final int _cursorIndexOfQrText = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_text");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at");
          final int _cursorIndexOfStartedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_latitude");
          final int _cursorIndexOfStartedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_longitude");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_at");
          final int _cursorIndexOfEndedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_latitude");
          final int _cursorIndexOfEndedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_longitude");
          // Holds at most limit entries. An offset past the last match gives an empty list.
          final List<TimelogQRWorkerInfo> _result = new ArrayList<TimelogQRWorkerInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpWorkerInfoId;
            _tmpWorkerInfoId = _cursor.getLong(_cursorIndexOfWorkerInfoId);
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = __converters.toUUId(_tmp);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpQrText;
            if (_cursor.isNull(_cursorIndexOfQrText)) {
              _tmpQrText = null;
            } else {
              _tmpQrText = _cursor.getString(_cursorIndexOfQrText);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Double _tmpStartedLatitude;
            if (_cursor.isNull(_cursorIndexOfStartedLatitude)) {
              _tmpStartedLatitude = null;
            } else {
              _tmpStartedLatitude = _cursor.getDouble(_cursorIndexOfStartedLatitude);
            }
            final Double _tmpStartedLongitude;
            if (_cursor.isNull(_cursorIndexOfStartedLongitude)) {
              _tmpStartedLongitude = null;
            } else {
              _tmpStartedLongitude = _cursor.getDouble(_cursorIndexOfStartedLongitude);
            }
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final Double _tmpEndedLatitude;
            if (_cursor.isNull(_cursorIndexOfEndedLatitude)) {
              _tmpEndedLatitude = null;
            } else {
              _tmpEndedLatitude = _cursor.getDouble(_cursorIndexOfEndedLatitude);
            }
            final Double _tmpEndedLongitude;
            if (_cursor.isNull(_cursorIndexOfEndedLongitude)) {
              _tmpEndedLongitude = null;
            } else {
              _tmpEndedLongitude = _cursor.getDouble(_cursorIndexOfEndedLongitude);
            }
            // Entries keep the id-descending order, so page 0 holds the highest timelog ids for
            // this tag.
            _result.add(new TimelogQRWorkerInfo(_tmpWorkerInfoId,_tmpUuid,_tmpTag,_tmpId,_tmpQrText,_tmpStartedAt,_tmpStartedLatitude,_tmpStartedLongitude,_tmpEndedAt,_tmpEndedLatitude,_tmpEndedLongitude));
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single execution, so a second page needs a new call.
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Observable, paged variant of the tag query. Tag, limit and offset are fixed when the Flow is
   * created, so the window moves with the data: with offset 0 and limit 10, inserting a new entry
   * with a higher id re-emits the newest ten, and the former tenth drops out.
   */
  @Override
  public Flow<List<TimelogQRWorkerInfo>> getAllTimelogQRWorkerInfosObservableByTag(final String tag,
      final int limit, final int offset) {
    // Same window semantics as the one-shot tag query: skip offset rows, then take at most limit.
    final String _sql = "SELECT worker_info.id AS worker_info_id, worker_info.uuid AS uuid, worker_info.tag AS worker_info_tag, timelog_qr_worker_data.id AS timelog_qr_worker_data_id, timelog_qr_worker_data.qr_text AS qr_text, timelog_qr_worker_data.started_at AS started_at, timelog_qr_worker_data.started_latitude AS started_latitude, timelog_qr_worker_data.started_longitude AS started_longitude, timelog_qr_worker_data.ended_at AS ended_at, timelog_qr_worker_data.ended_latitude AS ended_latitude, timelog_qr_worker_data.ended_longitude AS ended_longitude FROM timelog_qr_worker_data LEFT OUTER JOIN worker_info ON timelog_qr_worker_data.worker_info_id = worker_info.id WHERE worker_info.tag = ? ORDER BY timelog_qr_worker_data_id DESC LIMIT ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // As in the one-shot variant, a null tag leaves every emission empty.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    // The same offset-then-limit binding order as the one-shot tag query.
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    // Both tables are observed, so retagging a worker re-runs the query and can move that worker's
    // entries into or out of this page.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"timelog_qr_worker_data","worker_info"}, new Callable<List<TimelogQRWorkerInfo>>() {
      @Override
      public List<TimelogQRWorkerInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWorkerInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "worker_info_tag");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "timelog_qr_worker_data_id");
          final int _cursorIndexOfQrText = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_text");
          final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "started_at");
          final int _cursorIndexOfStartedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_latitude");
          final int _cursorIndexOfStartedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "started_longitude");
          final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_at");
          final int _cursorIndexOfEndedLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_latitude");
          final int _cursorIndexOfEndedLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "ended_longitude");
          // Sized from this run's row count, which never exceeds limit.
          final List<TimelogQRWorkerInfo> _result = new ArrayList<TimelogQRWorkerInfo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpWorkerInfoId;
            _tmpWorkerInfoId = _cursor.getLong(_cursorIndexOfWorkerInfoId);
            final UUID _tmpUuid;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUuid);
            }
            _tmpUuid = __converters.toUUId(_tmp);
            final String _tmpTag;
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null;
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpQrText;
            if (_cursor.isNull(_cursorIndexOfQrText)) {
              _tmpQrText = null;
            } else {
              _tmpQrText = _cursor.getString(_cursorIndexOfQrText);
            }
            final long _tmpStartedAt;
            _tmpStartedAt = _cursor.getLong(_cursorIndexOfStartedAt);
            final Double _tmpStartedLatitude;
            if (_cursor.isNull(_cursorIndexOfStartedLatitude)) {
              _tmpStartedLatitude = null;
            } else {
              _tmpStartedLatitude = _cursor.getDouble(_cursorIndexOfStartedLatitude);
            }
            final Double _tmpStartedLongitude;
            if (_cursor.isNull(_cursorIndexOfStartedLongitude)) {
              _tmpStartedLongitude = null;
            } else {
              _tmpStartedLongitude = _cursor.getDouble(_cursorIndexOfStartedLongitude);
            }
            final Long _tmpEndedAt;
            if (_cursor.isNull(_cursorIndexOfEndedAt)) {
              _tmpEndedAt = null;
            } else {
              _tmpEndedAt = _cursor.getLong(_cursorIndexOfEndedAt);
            }
            final Double _tmpEndedLatitude;
            if (_cursor.isNull(_cursorIndexOfEndedLatitude)) {
              _tmpEndedLatitude = null;
            } else {
              _tmpEndedLatitude = _cursor.getDouble(_cursorIndexOfEndedLatitude);
            }
            final Double _tmpEndedLongitude;
            if (_cursor.isNull(_cursorIndexOfEndedLongitude)) {
              _tmpEndedLongitude = null;
            } else {
              _tmpEndedLongitude = _cursor.getDouble(_cursorIndexOfEndedLongitude);
            }
            // Rows are mapped the same way as in every other query, so a change to
            // TimelogQRWorkerInfo's constructor must be applied to all six mappings.
            _result.add(new TimelogQRWorkerInfo(_tmpWorkerInfoId,_tmpUuid,_tmpTag,_tmpId,_tmpQrText,_tmpStartedAt,_tmpStartedLatitude,_tmpStartedLongitude,_tmpEndedAt,_tmpEndedLatitude,_tmpEndedLongitude));
          }
          return _result;
        } finally {
          // The statement outlives this run, because the bound tag and page values are needed for
          // later emissions.
          _cursor.close();
        }
      }

      // Final release of the paged statement once the Flow's callable is reclaimed.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
