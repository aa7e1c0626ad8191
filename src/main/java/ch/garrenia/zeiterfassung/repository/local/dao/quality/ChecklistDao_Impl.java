/*
 * Implements ChecklistDao on a RoomDatabase by mapping each Checklist to the eight columns of
 * quality_checklist and back. The constructor builds one adapter per kind of write (insert,
 * delete, update) and one shared statement that clears the table. Each write method wraps its
 * adapter or statement in a transaction and commits only if the call returns without throwing.
 * Both reads turn cursor rows into Checklist objects with the same field-by-field mapping. The
 * Flow read keeps its bound statement alive and reruns it whenever Room reports a change to the
 * table, while getAllChecklists runs once and releases its statement at once.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.quality;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import ch.garrenia.zeiterfassung.repository.local.entity.quality.Checklist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Stores the checklist templates in quality_checklist, keyed by the server's id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChecklistDao_Impl implements ChecklistDao {
  // Every statement here runs against this database. It also provides the transaction calls and
  // the table change tracking that the Flow depends on.
  private final RoomDatabase __db;

  // Prepared INSERT OR IGNORE that is reused across calls. Its eight placeholders are bound in the
  // column order of the query text.
  private final EntityInsertionAdapter<Checklist> __insertionAdapterOfChecklist;

  // Deletes by id alone, so every other field of the passed Checklist is ignored.
  private final EntityDeletionOrUpdateAdapter<Checklist> __deletionAdapterOfChecklist;

  // Rewrites every column of the row whose id matches. Placeholder 9 carries the id for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<Checklist> __updateAdapterOfChecklist;

  // Statement that clears the whole table. It is borrowed and handed back on each call so it can
  // be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllChecklists;

  public ChecklistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChecklist = new EntityInsertionAdapter<Checklist>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes the bind indexes below: id is 1, name is 3, tasks is 7 and
        // customer_id is 8.
        return "INSERT OR IGNORE INTO `quality_checklist` (`id`,`position`,`name`,`latitude`,`longitude`,`radius`,`tasks`,`customer_id`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checklist value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        // Each nullable field (name, latitude, longitude, radius, tasks) needs its own bindNull
        // branch, because unboxing a null Double or Long for bindDouble or bindLong would throw a
        // NullPointerException.
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLongitude());
        }
        if (value.getRadius() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRadius());
        }
        if (value.getTasks() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTasks());
        }
        // customer_id, like id and position, has no null branch and is bound directly.
        stmt.bindLong(8, value.getCustomerId());
      }
    };
    this.__deletionAdapterOfChecklist = new EntityDeletionOrUpdateAdapter<Checklist>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `quality_checklist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checklist value) {
        // Only the id selects the row. For example, a Checklist with id 7 removes row 7 whatever
        // its name or tasks say.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChecklist = new EntityDeletionOrUpdateAdapter<Checklist>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict end the statement with an error instead of
        // replacing another row. Setting id to the same value it is matched on leaves the key
        // unchanged.
        return "UPDATE OR ABORT `quality_checklist` SET `id` = ?,`position` = ?,`name` = ?,`latitude` = ?,`longitude` = ?,`radius` = ?,`tasks` = ?,`customer_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Checklist value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPosition());
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLongitude());
        }
        if (value.getRadius() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getRadius());
        }
        if (value.getTasks() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTasks());
        }
        stmt.bindLong(8, value.getCustomerId());
        // Index 9 repeats the value at index 1, so the row keeps its key and no other row is moved
        // onto it.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllChecklists = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every checklist of every customer is removed.
        final String _query = "DELETE FROM quality_checklist";
        return _query;
      }
    };
  }

  /**
   * INSERT OR IGNORE: a checklist whose id is already stored is left as it is and -1 is returned,
   * so the caller can update it instead.
   */
  @Override
  public long insertChecklist(final Checklist checklist) {
    // Room's guard that fails when this blocking call is made from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChecklist.insertAndReturnId(checklist);
      // Success is marked only after the write returns. If the write throws, this line is skipped
      // and endTransaction rolls the change back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteChecklists(final List<Checklist> checklists) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element and adds up the affected rows. Deleting
      // ids [3, 99] when only 3 is stored returns 1, an empty list returns 0, and a repeated
      // element counts only once.
      _total += __deletionAdapterOfChecklist.handleMultiple(checklists);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateChecklist(final Checklist checklist) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // UPDATE never inserts, so a checklist whose id is not stored yields 0 and the table is left
      // as it was.
      _total += __updateAdapterOfChecklist.handle(checklist);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllChecklists() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared DELETE statement before the transaction begins.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllChecklists.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in finally, after endTransaction, so the statement goes back for reuse
      // whether the delete succeeded or threw.
      __preparedStmtOfDeleteAllChecklists.release(_stmt);
    }
  }

  /**
   * Emits one customer's checklists in their server order (position), and again each time
   * quality_checklist changes. The customer id is bound once, for every emission.
   */
  @Override
  public Flow<List<Checklist>> getChecklistsByCustomerIdObservable(final long customerId) {
    final String _sql = "SELECT * FROM quality_checklist WHERE customer_id = ? ORDER BY position";
    // One argument slot holds the customer id. The statement is not released here because each
    // rerun of the flow executes it again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, customerId);
    // With inTransaction false, each rerun is a plain query. Listing quality_checklist means a
    // write to any of its rows triggers a fresh query and emission, even if this customer's list
    // is unchanged.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"quality_checklist"}, new Callable<List<Checklist>>() {
      @Override
      public List<Checklist> call() throws Exception {
        // Runs for the first emission and again after each change to the table. The cursor is
        // closed in finally whether mapping succeeds or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query. getColumnIndexOrThrow throws if
          // a column is absent instead of reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
          final int _cursorIndexOfTasks = CursorUtil.getColumnIndexOrThrow(_cursor, "tasks");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
          // Presized to the row count so the list does not have to grow. A customer id with no
          // rows yields an empty list, not null.
          final List<Checklist> _result = new ArrayList<Checklist>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Checklist _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final String _tmpName;
            // Only the five nullable columns go through isNull. id, position and customer_id are
            // read straight into primitives.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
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
            // Arguments follow the Checklist constructor order: id, position, name, latitude,
            // longitude, radius, tasks, customerId. A new field must be added here, in the bind
            // methods and in getAllChecklists alike.
            _item = new Checklist(_tmpId,_tmpPosition,_tmpName,_tmpLatitude,_tmpLongitude,_tmpRadius,_tmpTasks,_tmpCustomerId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement must outlive every emission of the flow, so it is released only when
        // this Callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public List<Checklist> getAllChecklists() {
    // No ORDER BY, so SQLite returns the rows in no guaranteed order, unlike the position-sorted
    // Flow query.
    final String _sql = "SELECT * FROM quality_checklist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query runs to the end once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfRadius = CursorUtil.getColumnIndexOrThrow(_cursor, "radius");
      final int _cursorIndexOfTasks = CursorUtil.getColumnIndexOrThrow(_cursor, "tasks");
      final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
      final List<Checklist> _result = new ArrayList<Checklist>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Checklist _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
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
        // Same mapping as in the Flow query. A change to the Checklist fields has to be made in
        // both places.
        _item = new Checklist(_tmpId,_tmpPosition,_tmpName,_tmpLatitude,_tmpLongitude,_tmpRadius,_tmpTasks,_tmpCustomerId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used only once, so unlike the Flow query it is released right after the
      // cursor closes.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps directly to a String, Long, Int or Double, so no type
    // converter is needed.
    return Collections.emptyList();
  }
}
