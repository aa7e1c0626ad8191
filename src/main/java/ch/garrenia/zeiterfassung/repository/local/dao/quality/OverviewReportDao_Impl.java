/*
 * Implements OverviewReportDao with one read that turns each row of quality_overview_report into
 * an OverviewReport. The Flow keeps a single acquired statement for all of its runs. Each run
 * opens a cursor and looks up the four columns by name. NULL text becomes null, and updated_at is
 * passed to the converter as a possibly null Long to get a Calendar.
 */
package ch.garrenia.zeiterfassung.repository.local.dao.quality;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import ch.garrenia.zeiterfassung.repository.local.LocalDatabase;
import ch.garrenia.zeiterfassung.repository.local.dbviews.quality.OverviewReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

/**
 * Reads the quality_overview_report view. The Flow observes the view by its name; the
 * InvalidationTracker maps it to quality_report and quality_customer, so a change to either table
 * re-runs the query.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OverviewReportDao_Impl implements OverviewReportDao {
  private final RoomDatabase __db;

  // This DAO owns its own instance, which is used only to turn the stored updated_at number into a
  // Calendar.
  private final LocalDatabase.Converters __converters = new LocalDatabase.Converters();

  public OverviewReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Flow<List<OverviewReport>> getAllOverviewReportsObservable() {
    // With DESC, the largest updated_at comes first, and rows with a NULL updated_at come last,
    // because SQLite sorts NULL below any number.
    final String _sql = "SELECT * FROM quality_overview_report ORDER BY updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"quality_overview_report"}, new Callable<List<OverviewReport>>() {
      @Override
      public List<OverviewReport> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if the view lacks one of these columns, so a renamed view
          // column fails here instead of filling the wrong field.
          final int _cursorIndexOfReportId = CursorUtil.getColumnIndexOrThrow(_cursor, "report_id");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
          final int _cursorIndexOfChecklistName = CursorUtil.getColumnIndexOrThrow(_cursor, "checklist_name");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final List<OverviewReport> _result = new ArrayList<OverviewReport>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OverviewReport _item;
            final long _tmpReportId;
            _tmpReportId = _cursor.getLong(_cursorIndexOfReportId);
            final String _tmpCustomerName;
            if (_cursor.isNull(_cursorIndexOfCustomerName)) {
              _tmpCustomerName = null;
            } else {
              _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            }
            final String _tmpChecklistName;
            if (_cursor.isNull(_cursorIndexOfChecklistName)) {
              _tmpChecklistName = null;
            } else {
              _tmpChecklistName = _cursor.getString(_cursorIndexOfChecklistName);
            }
            final Calendar _tmpUpdatedAt;
            final Long _tmp;
            // The Long stays null for a NULL column instead of becoming 0, so the converter sees
            // that the value is missing.
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _tmpUpdatedAt = __converters.toCalendar(_tmp);
            _item = new OverviewReport(_tmpReportId,_tmpCustomerName,_tmpChecklistName,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is shared by every emission, so it is released only when this Callable is
      // finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
