/*
 * Implements ReportDao for quality_report. Each row holds checklist and customer ids, a position,
 * a nullable name, tasks text, location fields, and an updated_at that is converted to and from
 * Calendar. The constructor prepares an insert adapter, a delete adapter and an update adapter,
 * plus one reusable DELETE-all statement; the insert and update binders fill the columns in the
 * same slot order. Each write runs in its own transaction. Both reads map cursor rows back into
 * Report objects with the same NULL handling, but getReportById collects every match into a list,
 * while getReportByRowId reads only the first row.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.quality;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ch.garrenia.zeiterfassung.repository.local.LocalDatabase;
import ch.garrenia.zeiterfassung.repository.local.entity.quality.Report;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Stores the local, not yet sent quality reports in quality_report.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportDao_Impl implements ReportDao {
  // Every adapter, statement and transaction in this class runs on this database.
  private final RoomDatabase __db;

  // Used only by insertReport, where it binds all ten columns.
  private final EntityInsertionAdapter<Report> __insertionAdapterOfReport;

  // The insert binder, the update binder and both reads share this instance, so updated_at is
  // converted the same way in each direction.
  private final LocalDatabase.Converters __converters = new LocalDatabase.Converters();

  // Both deleteReport and deleteReports use this adapter, and it binds only the id.
  private final EntityDeletionOrUpdateAdapter<Report> __deletionAdapterOfReport;

  private final EntityDeletionOrUpdateAdapter<Report> __updateAdapterOfReport;

  // One compiled DELETE that deleteAllReports borrows through acquire and release on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllReports;

  public ReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReport = new EntityInsertionAdapter<Report>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means an insert that breaks a constraint, such as a duplicate key, throws and
        // is rolled back instead of replacing the existing row.
        return "INSERT OR ABORT INTO `quality_report` (`id`,`checklist_id`,`position`,`name`,`updated_at`,`latitude`,`longitude`,`radius`,`tasks`,`customer_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Report value) {
        // Slots 1 to 10 follow the column list of the query above, so adding a column means
        // changing this query, this binder and the update binder together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChecklistId());
        stmt.bindLong(3, value.getPosition());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final Long _tmp;
        // A null result from fromCalendar is written as SQL NULL, because unboxing it for bindLong
        // would throw.
        _tmp = __converters.fromCalendar(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getLongitude());
        }
        // radius is a nullable Long stored as an integer, while latitude and longitude are stored
        // as doubles.
        if (value.getRadius() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getRadius());
        }
        if (value.getTasks() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTasks());
        }
        // The checklist and customer ids are bound without a null check, so they are always
        // written as numbers.
        stmt.bindLong(10, value.getCustomerId());
      }
    };
    this.__deletionAdapterOfReport = new EntityDeletionOrUpdateAdapter<Report>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id only, and the other fields of the passed Report are ignored.
        return "DELETE FROM `quality_report` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Report value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfReport = new EntityDeletionOrUpdateAdapter<Report>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including id with the same value it is matched by, so a
        // Report loaded earlier and changed in memory replaces the whole row.
        return "UPDATE OR ABORT `quality_report` SET `id` = ?,`checklist_id` = ?,`position` = ?,`name` = ?,`updated_at` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`tasks` = ?,`customer_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Report value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getChecklistId());
        stmt.bindLong(3, value.getPosition());
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        final Long _tmp;
        _tmp = __converters.fromCalendar(value.getUpdatedAt());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getLongitude());
        }
        if (value.getRadius() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getRadius());
        }
        if (value.getTasks() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTasks());
        }
        stmt.bindLong(10, value.getCustomerId());
        // Slot 11 fills the WHERE clause from the same getId as slot 1, so the row is found by its
        // own id and keeps it.
        stmt.bindLong(11, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllReports = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM quality_report";
        return _query;
      }
    };
  }

  /**
   * The id is bound through nullif(?, 0), so a report with id 0 gets a new id from SQLite. Returns
   * the rowid, which is that id.
   */
  @Override
  public long insertReport(final Report report) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the rowid of the new row; if the insert fails, the exception
      // leaves this block before setTransactionSuccessful is reached.
      long _result = __insertionAdapterOfReport.insertAndReturnId(report);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only when setTransactionSuccessful ran; otherwise the insert is
      // rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public int deleteReports(final List<Report> reports) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the id delete once per report and adds up the rows removed; reports
      // with ids 4, 5 and a missing 9 give 2.
      _total += __deletionAdapterOfReport.handleMultiple(reports);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteReport(final Report report) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the number of rows removed for this one id, which is 0 when the id is not stored.
      _total += __deletionAdapterOfReport.handle(report);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateReport(final Report report) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 0 when no row has the report's id, and no row is inserted in that case.
      _total += __updateAdapterOfReport.handle(report);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllReports() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllReports.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllReports.release(_stmt);
    }
  }

  @Override
  public List<Report> getReportById(final long id) {
    final String _sql = "SELECT * FROM quality_report WHERE id = ?";
    // The query has one bind slot, filled with id below, and the statement is released in finally
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChecklistId = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfTasks = CursorUtil.getColumnIndexOrThrow(_cursor, "tasks");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      // The list is sized to the row count, so no match gives an empty list, not null.
      final List<Report> _result = new ArrayList<Report>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Report _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChecklistId;
        _tmpChecklistId = _cursor.getLong(_cursorIndexOfChecklistId);
        final int _tmpPosition;
        // position is read with getInt although the binders write it with bindLong, so the stored
        // value has to fit in an int to come back unchanged.
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Calendar _tmpUpdatedAt;
        final Long _tmp;
        // A NULL updated_at reaches toCalendar as a null Long, not as 0.
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = __converters.toCalendar(_tmp);
        // Nullable columns are read into boxed Double and Long, so NULL stays null instead of
        // becoming 0.
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final Long _tmpRadius;
        if (_cursor.isNull(_cursorIndexOfRadius)) {
          _tmpRadius = null;
        } else {
          _tmpRadius = _cursor.getLong(_cursorIndexOfRadius);
        }
        // tasks is read as plain text, and this DAO does not parse anything inside it.
        final String _tmpTasks;
        if (_cursor.isNull(_cursorIndexOfTasks)) {
          _tmpTasks = null;
        } else {
          _tmpTasks = _cursor.getString(_cursorIndexOfTasks);
        }
        final long _tmpCustomerId;
        _tmpCustomerId = _cursor.getLong(_cursorIndexOfCustomerId);
        // The constructor arguments follow the binders' column order: id, checklist, position,
        // name, updated_at, latitude, longitude, radius, tasks and customer.
        _item = new Report(_tmpId,_tmpChecklistId,_tmpPosition,_tmpName,_tmpUpdatedAt,_tmpLatitude,_tmpLongitude,_tmpRadius,_tmpTasks,_tmpCustomerId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns null when no row has this rowid, although the interface declares a non-null Report.
   */
  @Override
  public Report getReportByRowId(final long rowId) {
    // rowid is SQLite's internal row key, so matching on it lets a caller fetch the row whose
    // rowid insertReport returned.
    final String _sql = "SELECT * FROM quality_report WHERE rowid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, rowId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column lookup is the same as in getReportById; the two methods differ only in the
      // WHERE column and in reading one row instead of all of them.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChecklistId = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfTasks = CursorUtil.getColumnIndexOrThrow(_cursor, "tasks");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final Report _result;
      // Only the first row is read, and since rowid is unique in SQLite there is at most one.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpChecklistId;
        _tmpChecklistId = _cursor.getLong(_cursorIndexOfChecklistId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final Calendar _tmpUpdatedAt;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = __converters.toCalendar(_tmp);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final Long _tmpRadius;
        if (_cursor.isNull(_cursorIndexOfRadius)) {
          _tmpRadius = null;
        } else {
          _tmpRadius = _cursor.getLong(_cursorIndexOfRadius);
        }
        final String _tmpTasks;
        if (_cursor.isNull(_cursorIndexOfTasks)) {
          _tmpTasks = null;
        } else {
          _tmpTasks = _cursor.getString(_cursorIndexOfTasks);
        }
        final long _tmpCustomerId;
        _tmpCustomerId = _cursor.getLong(_cursorIndexOfCustomerId);
        _result = new Report(_tmpId,_tmpChecklistId,_tmpPosition,_tmpName,_tmpUpdatedAt,_tmpLatitude,_tmpLongitude,_tmpRadius,_tmpTasks,_tmpCustomerId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
