package app.autofill2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import n0.f_2;
import n0.j_2;
import n0.k_2;
import n0.w_2;
import n0.z_2;

import o2.d_2;
import p0.a_2;
import p0.b_2;
import s0.m_2;

/**
 * Maps AutofillLog to the LogAutofill table: fifteen columns, bound by position on write and read
 * by name on load.
 */
final public class AutofillDaoImpl implements AutofillDao {
  private final w_2 database;

  private final k_2 insertAdapter;

  private final j_2 deleteAdapter;

  public AutofillDaoImpl(w_2 __db) {
    database = __db;
    // OR REPLACE means a row whose id already exists is overwritten rather than making the insert
    // fail.
    insertAdapter = new k_2(__db) {
      @Override
      public String e() {
        // Placeholder order follows the column list, and bind uses indexes 1 to 15 in that order;
        // adding or moving a column means changing both.
        return "INSERT OR REPLACE INTO `LogAutofill` (`id`,`timeInMilliSeconds`,`code`,`msg`,`device_id`,`device_name`,`onegate_user`,`ip`,`win_session`,`win_user`,`autofill_type`,`autofill_user`,`autofill_name`,`autofill_url`,`autofill_app_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(m_2 statement, Object entity) {
        bind(statement, (AutofillLog) entity);
      }

      public void bind(m_2 statement, AutofillLog value) {
        // Each nullable field takes a separate branch when null instead of binding a value.
        // Indexes start at 1, not 0.
        if (value.getId() == null) {
          statement.C(1);
        } else {
          statement.t(1, value.getId());
        }
        if (value.getTimeInMilliSeconds() == null) {
          statement.C(2);
        } else {
          statement.t(2, value.getTimeInMilliSeconds());
        }
        // code is a primitive int, so it is always bound as a value and has no null branch.
        statement.t(3, value.getCode());
        if (value.getMsg() == null) {
          statement.C(4);
        } else {
          statement.r(4, value.getMsg());
        }
        if (value.getDeviceId() == null) {
          statement.C(5);
        } else {
          statement.r(5, value.getDeviceId());
        }
        if (value.getDeviceName() == null) {
          statement.C(6);
        } else {
          statement.r(6, value.getDeviceName());
        }
        if (value.getOnegateUser() == null) {
          statement.C(7);
        } else {
          statement.r(7, value.getOnegateUser());
        }
        if (value.getIp() == null) {
          statement.C(8);
        } else {
          statement.r(8, value.getIp());
        }
        if (value.getWinSession() == null) {
          statement.C(9);
        } else {
          statement.r(9, value.getWinSession());
        }
        if (value.getWinUser() == null) {
          statement.C(10);
        } else {
          statement.r(10, value.getWinUser());

        }
        if (value.getAutofillType() == null) {
          statement.C(11);
        } else {
          statement.r(11, value.getAutofillType());
        }
        if (value.getAutofillUser() == null) {
          statement.C(12);
        } else {
          statement.r(12, value.getAutofillUser());
        }
        if (value.getAutofillName() == null) {
          statement.C(13);
        } else {
          statement.r(13, value.getAutofillName());
        }
        if (value.getAutofillUrl() == null) {
          statement.C(14);
        } else {
          statement.r(14, value.getAutofillUrl());
        }
        if (value.getAutofillAppName() == null) {
          statement.C(15);
        } else {
          statement.r(15, value.getAutofillAppName());
        }
      }
    };
    deleteAdapter = new j_2(__db) {
      @Override
      public String e() {
        // Deletes by id alone; all other fields of the passed log are ignored.
        return "DELETE FROM `LogAutofill` WHERE `id` = ?";
      }

      @Override
      public void i(m_2 statement, Object entity) {
        bind(statement, (AutofillLog) entity);
      }

      public void bind(m_2 statement, AutofillLog value) {
        // A null id takes the null branch; in SQL, `id = NULL` is never true, so no row is
        // deleted.
        if (value.getId() == null) {
          statement.C(1);
        } else {
          statement.t(1, value.getId());
        }
      }
    };
  }

  /**
   * Every column maps to Long, int or String, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final AutofillLog autofillLog, d_2 $completion) {
    return f_2.a(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // database.B() sits after the adapter call, so it is reached only when the adapter did not
        // throw. database.i() in finally runs on success and on failure alike.
        database.e();
        try {
          // The adapter's Long result is returned unchanged to the caller.
          final Long result = insertAdapter.j(autofillLog);
          database.B();
          return result;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final AutofillLog autofillLog, d_2 $completion) {
    return f_2.a(database, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Same order as insert: the call after the adapter is skipped if it throws, while the
        // finally call always runs.
        database.e();
        try {
          final int _total = deleteAdapter.j(autofillLog) + 0;
          database.B();
          return _total;
        } finally {
          database.i();
        }
      }
    }, $completion);
  }

  @Override
  public List<AutofillLog> loadAll() {
    // There is no ORDER BY or WHERE, so every row is returned in whatever order SQLite yields.
    final String _sql = "SELECT * FROM LogAutofill";
    final z_2 _statement = z_2.c(_sql, 0);
    database.d();
    final Cursor _cursor = b_2.b(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so reads do not depend on the
      // column order SELECT * produces.
      final int _cursorIndexOfId = a_2.d(_cursor, "id");
      final int _cursorIndexOfTimeInMilliSeconds = a_2.d(_cursor, "timeInMilliSeconds");
      final int _cursorIndexOfCode = a_2.d(_cursor, "code");
      final int _cursorIndexOfMsg = a_2.d(_cursor, "msg");
      final int _cursorIndexOfDeviceId = a_2.d(_cursor, "device_id");
      final int _cursorIndexOfDeviceName = a_2.d(_cursor, "device_name");
      final int _cursorIndexOfOnegateUser = a_2.d(_cursor, "onegate_user");
      final int _cursorIndexOfIp = a_2.d(_cursor, "ip");
      final int _cursorIndexOfWinSession = a_2.d(_cursor, "win_session");
      final int _cursorIndexOfWinUser = a_2.d(_cursor, "win_user");
      final int _cursorIndexOfAutofillType = a_2.d(_cursor, "autofill_type");
      final int _cursorIndexOfAutofillUser = a_2.d(_cursor, "autofill_user");
      final int _cursorIndexOfAutofillName = a_2.d(_cursor, "autofill_name");
      final int _cursorIndexOfAutofillUrl = a_2.d(_cursor, "autofill_url");
      final int _cursorIndexOfAutofillAppName = a_2.d(_cursor, "autofill_app_name");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<AutofillLog> _result = new ArrayList<AutofillLog>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AutofillLog _item;
        final Long _tmpId;
        // SQL NULL must map to a Java null. Reading with getLong alone would not give null for a
        // NULL column.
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
        // code maps to a primitive int, so it is read without a null check.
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
        // Arguments follow the constructor's parameter order, which puts code third, not the field
        // declaration order. Two swapped String arguments would still compile.
        _item = new AutofillLog(_tmpId, _tmpTimeInMilliSeconds, _tmpCode, _tmpMsg, _tmpDeviceId, _tmpDeviceName, _tmpOnegateUser, _tmpIp, _tmpWinSession, _tmpWinUser, _tmpAutofillType, _tmpAutofillUser,_tmpAutofillName, _tmpAutofillUrl, _tmpAutofillAppName);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so it is closed even when a read throws; _statement.h()
      // follows in the same block.
      _cursor.close();
      _statement.h();
    }
  }
}
