/*
 * Implements TimelogQRWorkerDataDao with one insert adapter and one reusable DELETE-all statement,
 * each run inside its own transaction on the shared database. The insert binds nine columns. The
 * start time and the worker id are always written as numbers, while the QR text, the start
 * coordinates and every end field may be NULL.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.workerState;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import ch.garrenia.zeiterfassung.repository.local.entity.workerState.TimelogQRWorkerData;

import java.util.Collections;
import java.util.List;

/**
 * Stores the timelogs of the queued QR workers in timelog_qr_worker_data. TimelogQRWorkerInfoDao
 * reads them joined to worker_info.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TimelogQRWorkerDataDao_Impl implements TimelogQRWorkerDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TimelogQRWorkerData> __insertionAdapterOfTimelogQRWorkerData;

  // Compiled once and borrowed by deleteAllTimelogQRWorkerData on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTimelogQRWorkerData;

  public TimelogQRWorkerDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimelogQRWorkerData = new EntityInsertionAdapter<TimelogQRWorkerData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, and the transaction around the insert is
        // then rolled back.
        return "INSERT OR ABORT INTO `timelog_qr_worker_data` (`id`,`worker_info_id`,`qr_text`,`started_at`,`started_latitude`,`started_longitude`,`ended_at`,`ended_latitude`,`ended_longitude`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimelogQRWorkerData value) {
        stmt.bindLong(1, value.getId());
        // getWorkerId fills worker_info_id, the column that TimelogQRWorkerInfoDao joins to
        // worker_info.id.
        stmt.bindLong(2, value.getWorkerId());
        if (value.getQrContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQrContent());
        }
        // started_at is bound without a null check, using the seconds value from
        // getStartTimestampSeconds.
        stmt.bindLong(4, value.getStartTimestampSeconds());
        if (value.getStartTimestampLatitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getStartTimestampLatitude());
        }
        if (value.getStartTimestampLongitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getStartTimestampLongitude());
        }
        // A null end time is stored as NULL rather than 0, and the joined queries of
        // TimelogQRWorkerInfoDao read it back as NULL.
        if (value.getEndTimestampSeconds() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getEndTimestampSeconds());
        }
        if (value.getEndTimestampLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getEndTimestampLatitude());
        }
        if (value.getEndTimestampLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getEndTimestampLongitude());
        }
      }
    };
    this.__preparedStmtOfDeleteAllTimelogQRWorkerData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM timelog_qr_worker_data";
        return _query;
      }
    };
  }

  /**
   * The id is bound through nullif(?, 0), so a row with id 0 gets a new id.
   */
  @Override
  public void insertTimelogQRWorkerData(final TimelogQRWorkerData timelogQRWorkerData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert discards the id that SQLite assigns, so callers get no id back from this method.
      __insertionAdapterOfTimelogQRWorkerData.insert(timelogQRWorkerData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllTimelogQRWorkerData() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTimelogQRWorkerData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllTimelogQRWorkerData.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
