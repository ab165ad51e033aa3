/*
 * Implements AutofillDao with Room against the LogAutofill table. The constructor builds two
 * statement adapters once and keeps them for the object's lifetime. The insert adapter binds all
 * fifteen AutofillLog fields into an insert-or-replace, and the delete adapter binds only id.
 * insert and delete pass these adapters to CoroutinesRoom.execute, which runs each one in its own
 * transaction and resumes the caller's coroutine with the result. loadAll runs its query on the
 * calling thread and turns every cursor row back into an AutofillLog through its full constructor.
 * The column order in the insert text, the bind positions and the constructor's argument order
 * must stay in step.
 */
package app.autofill2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

final public class AutofillDaoImpl implements AutofillDao {
  /**
   * Shared by both adapters and both queries; every statement and transaction in this class goes
   * through it.
   */
  private final RoomDatabase database;

  /**
   * Built once and reused for every insert, so the prepared statement behind it can be shared
   * across calls instead of rebuilt each time.
   */
  private final EntityInsertionAdapter insertAdapter;

  /**
   * Deletes by id only; no other field of the passed log affects which row goes.
   */
  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  public AutofillDaoImpl(RoomDatabase __db) {
    database = __db;
    insertAdapter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any stored row that clashes on a unique or primary key and
        // inserts the new one, so re-inserting a clashing log overwrites that row instead of
        // throwing a constraint error. The fifteen placeholders are filled by position in bind
        // below.
        return "INSERT OR REPLACE INTO `LogAutofill` (`id`,`timeInMilliSeconds`,`code`,`msg`,`device_id`,`device_name`,`onegate_user`,`ip`,`win_session`,`win_user`,`autofill_type`,`autofill_user`,`autofill_name`,`autofill_url`,`autofill_app_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        // The adapter passes entities untyped; the cast routes them to the typed overload below,
        // so passing anything but an AutofillLog throws ClassCastException.
        bind(statement, (AutofillLog) entity);
      }

      // Binds positions 1 to 15 in exactly the column order of the insert text, and binds each
      // null field as SQL NULL rather than substituting a default.
      public void bind(SupportSQLiteStatement statement, AutofillLog value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getTimeInMilliSeconds() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, value.getTimeInMilliSeconds());
        }
        // code is a primitive int, so it is always bound, widened to long, and has no null branch.
        statement.bindLong(3, value.getCode());
        if (value.getMsg() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getMsg());
        }
        if (value.getDeviceId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDeviceId());
        }
        if (value.getDeviceName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getDeviceName());
        }
        if (value.getOnegateUser() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getOnegateUser());
        }
        if (value.getIp() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getIp());
        }
        if (value.getWinSession() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getWinSession());
        }
        if (value.getWinUser() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getWinUser());

        }
        if (value.getAutofillType() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getAutofillType());
        }
        if (value.getAutofillUser() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getAutofillUser());
        }
        if (value.getAutofillName() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getAutofillName());
        }
        if (value.getAutofillUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, value.getAutofillUrl());
        }
        if (value.getAutofillAppName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, value.getAutofillAppName());
        }
      }
    };
    deleteAdapter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // With a NULL bound, the comparison id = ? matches no row under SQL rules, so deleting a
        // log whose id is null removes nothing.
        return "DELETE FROM `LogAutofill` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Object entity) {
        // Same untyped-to-typed hand-off as the insert adapter.
        bind(statement, (AutofillLog) entity);
      }

      // The delete text has only placeholder 1, so only id is bound.
      public void bind(SupportSQLiteStatement statement, AutofillLog value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
      }
    };
  }

  /**
   * Empty because every AutofillLog column maps directly to a long, int or string, so no type
   * converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final AutofillLog autofillLog, Continuation $completion) {
    // The true flag makes CoroutinesRoom run the callable as a transaction off the caller's
    // thread. Following the Kotlin suspend convention, the returned Object is either the result or
    // a suspension marker, and the row id reaches $completion.
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // setTransactionSuccessful() sits after the adapter call, so it is reached only when the adapter did not
        // throw. endTransaction() in finally runs on success and on failure alike.
        database.beginTransaction();
        try {
          // insertAndReturnId binds autofillLog through the adapter, executes the statement and
          // returns the row id SQLite gives the inserted row. The id is not written back into
          // autofillLog.
          final Long result = insertAdapter.insertAndReturnId(autofillLog);
          database.setTransactionSuccessful();
          return result;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final AutofillLog autofillLog, Continuation $completion) {
    // Runs the same way as insert, in a transaction through CoroutinesRoom, but resumes
    // $completion with a count of deleted rows.
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        database.beginTransaction();
        try {
          // handle binds the id, executes the delete and returns how many rows it affected, for
          // example 0 when no stored row has that id or the id is null.
          final int _total = deleteAdapter.handle(autofillLog) + 0;
          database.setTransactionSuccessful();
          return _total;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Blocks the calling thread and returns every row of LogAutofill in whatever order SQLite yields
   * them, since the query has no ORDER BY; an empty table gives an empty list.
   */
  @Override
  public List<AutofillLog> loadAll() {
    final String _sql = "SELECT * FROM LogAutofill";
    // The 0 is the number of bind arguments, since the query has none. The acquired statement has
    // to be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws if called from inside a suspending Room transaction, where blocking DAO calls are not
    // allowed.
    database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null attaches no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so renaming a column in the schema breaks this read immediately.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTimeInMilliSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "timeInMilliSeconds");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "msg");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
      final int _cursorIndexOfOnegateUser = CursorUtil.getColumnIndexOrThrow(_cursor, "onegate_user");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfWinSession = CursorUtil.getColumnIndexOrThrow(_cursor, "win_session");
      final int _cursorIndexOfWinUser = CursorUtil.getColumnIndexOrThrow(_cursor, "win_user");
      final int _cursorIndexOfAutofillType = CursorUtil.getColumnIndexOrThrow(_cursor, "autofill_type");
      final int _cursorIndexOfAutofillUser = CursorUtil.getColumnIndexOrThrow(_cursor, "autofill_user");
      final int _cursorIndexOfAutofillName = CursorUtil.getColumnIndexOrThrow(_cursor, "autofill_name");
      final int _cursorIndexOfAutofillUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "autofill_url");
      final int _cursorIndexOfAutofillAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "autofill_app_name");
      // Presized to the row count so the list does not grow while it fills.
      final List<AutofillLog> _result = new ArrayList<AutofillLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AutofillLog _item;
        final Long _tmpId;
        // Each nullable column is checked with isNull first, because getLong turns a NULL into 0
        // and the difference would be lost.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpTimeInMilliSeconds;
        if (_cursor.isNull(_cursorIndexOfTimeInMilliSeconds)) {
          _tmpTimeInMilliSeconds = null;
        } else {
          _tmpTimeInMilliSeconds = _cursor.getLong(_cursorIndexOfTimeInMilliSeconds);
        }
        final int _tmpCode;
        // Read without a null check because the entity holds code as a primitive int.
        _tmpCode = _cursor.getInt(_cursorIndexOfCode);
        final String _tmpMsg;
        if (_cursor.isNull(_cursorIndexOfMsg)) {
          _tmpMsg = null;
        } else {
          _tmpMsg = _cursor.getString(_cursorIndexOfMsg);
        }
        final String _tmpDeviceId;
        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
          _tmpDeviceId = null;
        } else {
          _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        }
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final String _tmpOnegateUser;
        if (_cursor.isNull(_cursorIndexOfOnegateUser)) {
          _tmpOnegateUser = null;
        } else {
          _tmpOnegateUser = _cursor.getString(_cursorIndexOfOnegateUser);
        }
        final String _tmpIp;
        if (_cursor.isNull(_cursorIndexOfIp)) {
          _tmpIp = null;
        } else {
          _tmpIp = _cursor.getString(_cursorIndexOfIp);
        }
        final String _tmpWinSession;
        if (_cursor.isNull(_cursorIndexOfWinSession)) {
          _tmpWinSession = null;
        } else {
          _tmpWinSession = _cursor.getString(_cursorIndexOfWinSession);
        }
        final String _tmpWinUser;
        if (_cursor.isNull(_cursorIndexOfWinUser)) {
          _tmpWinUser = null;
        } else {
          _tmpWinUser = _cursor.getString(_cursorIndexOfWinUser);
        }
        final String _tmpAutofillType;
        if (_cursor.isNull(_cursorIndexOfAutofillType)) {
          _tmpAutofillType = null;
        } else {
          _tmpAutofillType = _cursor.getString(_cursorIndexOfAutofillType);
        }
        final String _tmpAutofillUser;
        if (_cursor.isNull(_cursorIndexOfAutofillUser)) {
          _tmpAutofillUser = null;
        } else {
          _tmpAutofillUser = _cursor.getString(_cursorIndexOfAutofillUser);
        }
        final String _tmpAutofillName;
        if (_cursor.isNull(_cursorIndexOfAutofillName)) {
          _tmpAutofillName = null;
        } else {
          _tmpAutofillName = _cursor.getString(_cursorIndexOfAutofillName);
        }
        final String _tmpAutofillUrl;
        if (_cursor.isNull(_cursorIndexOfAutofillUrl)) {
          _tmpAutofillUrl = null;
        } else {
          _tmpAutofillUrl = _cursor.getString(_cursorIndexOfAutofillUrl);
        }
        final String _tmpAutofillAppName;
        if (_cursor.isNull(_cursorIndexOfAutofillAppName)) {
          _tmpAutofillAppName = null;
        } else {
          _tmpAutofillAppName = _cursor.getString(_cursorIndexOfAutofillAppName);
        }
        // Values go in the constructor's parameter order, which matches the column order used by
        // the insert.
        _item = new AutofillLog(_tmpId, _tmpTimeInMilliSeconds, _tmpCode, _tmpMsg, _tmpDeviceId, _tmpDeviceName, _tmpOnegateUser, _tmpIp, _tmpWinSession, _tmpWinUser, _tmpAutofillType, _tmpAutofillUser,_tmpAutofillName, _tmpAutofillUrl, _tmpAutofillAppName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so it is closed even when a read throws; _statement.release()
      // follows in the same block.
      _cursor.close();
      _statement.release();
    }
  }
}
