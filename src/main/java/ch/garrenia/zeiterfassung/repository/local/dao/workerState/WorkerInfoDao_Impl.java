/*
 * Implements WorkerInfoDao against a RoomDatabase. The constructor builds an insertion adapter and
 * a reusable delete statement, and the write methods run these inside transactions that are ended
 * in finally blocks. The lookup reads the first cursor row back into a WorkerInfo and closes its
 * cursor in a finally block. Both directions convert the UUID through the one Converters instance
 * held here.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.workerState;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ch.garrenia.zeiterfassung.repository.local.LocalDatabase;
import ch.garrenia.zeiterfassung.repository.local.entity.workerState.WorkerInfo;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stores the enqueued WorkManager requests in worker_info. The uuid is written and read through the
 * database's converters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorkerInfoDao_Impl implements WorkerInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkerInfo> __insertionAdapterOfWorkerInfo;

  // fromUUID in bind and toUUId in the lookup must invert each other for a stored uuid to read
  // back unchanged.
  private final LocalDatabase.Converters __converters = new LocalDatabase.Converters();

  // Compiled once and shared; each acquire must be paired with a release, which
  // deleteAllWorkerInfos does in its finally.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllWorkerInfos;

  public WorkerInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkerInfo = new EntityInsertionAdapter<WorkerInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an insert with an existing id throw; a WorkerInfo with id 7 is stored
        // under 7, so inserting it twice fails the second time.
        return "INSERT OR ABORT INTO `worker_info` (`id`,`uuid`,`tag`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkerInfo value) {
        // Parameter indexes 1 to 3 follow the column list of the query; id is bound unchanged,
        // including 0.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        _tmp = __converters.fromUUID(value.getUuid());
        // bindString does not accept null, so a null converter result goes through bindNull.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getTag() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTag());
        }
      }
    };
    this.__preparedStmtOfDeleteAllWorkerInfos = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM worker_info";
        return _query;
      }
    };
  }

  /**
   * The id is bound through nullif(?, 0), so a WorkerInfo with id 0 gets a new id. id is the
   * INTEGER PRIMARY KEY, so the returned rowid is that id.
   */
  @Override
  public long insertWorkerInfo(final WorkerInfo workerInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWorkerInfo.insertAndReturnId(workerInfo);
      // Reached only if the insert did not throw; without it, endTransaction rolls the insert
      // back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllWorkerInfos() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released after it ends, so the shared statement is
    // returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllWorkerInfos.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped; an empty table is no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllWorkerInfos.release(_stmt);
    }
  }

  /**
   * Returns null when no row has this rowid.
   */
  @Override
  public WorkerInfo getWorkerInfoByRowId(final long rowId) {
    final String _sql = "SELECT * FROM worker_info WHERE rowid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rowId);
    __db.assertNotSuspendingTransaction();
    // false: the cursor is used as returned, not copied; null: no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final WorkerInfo _result;
      // Only the first row is read; rowid is unique, so there is at most one.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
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
        _result = new WorkerInfo(_tmpId,_tmpUuid,_tmpTag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: the Converters this class uses is created by its own field, not supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
