/*
 * Implements ProvinceDao against a RoomDatabase with hand-written SQL for the mi_province table.
 * The constructor builds the reusable insert, delete and update adapters, and a shared DELETE-all
 * statement. Each write method runs inside its own transaction. Each read acquires a pooled query,
 * binds its arguments and maps cursor rows into ProvinceEntity objects. In every method the cursor
 * and pooled statement are released in a finally block.
 */
package com.ixvavik.rc.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ProvinceDao_Impl implements ProvinceDao {
  // Database every statement runs on; it supplies the transactions used by the write methods.
  private final RoomDatabase __db;

  // Insert adapter: reuses one compiled INSERT OR REPLACE statement and binds each entity's two
  // columns into it.
  private final EntityInsertionAdapter<ProvinceEntity> __insertionAdapterOfProvinceEntity;

  // Delete adapter: binds only the primary key of the entity passed in.
  private final EntityDeletionOrUpdateAdapter<ProvinceEntity> __deletionAdapterOfProvinceEntity;

  // Update adapter: binds both columns, then binds the key again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<ProvinceEntity> __updateAdapterOfProvinceEntity;

  // Compiled once and shared: deleteAllProvinces acquires it and must release it after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllProvinces;

  public ProvinceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProvinceEntity = new EntityInsertionAdapter<ProvinceEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Column order in VALUES fixes the bind indexes: 1 is province_id and 2 is province_name.
        return "INSERT OR REPLACE INTO `mi_province` (`province_id`,`province_name`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ProvinceEntity entity) {
        // Each getter is tested for null because bindString cannot take null; a null value is
        // bound as SQL NULL instead.
        if (entity.getProvinceId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getProvinceId());
        }
        if (entity.getProvinceName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getProvinceName());
        }
      }
    };
    this.__deletionAdapterOfProvinceEntity = new EntityDeletionOrUpdateAdapter<ProvinceEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `mi_province` WHERE `province_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ProvinceEntity entity) {
        // The row is matched by province_id alone, so a province_name that differs from the stored
        // one does not stop the delete.
        if (entity.getProvinceId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getProvinceId());
        }
      }
    };
    this.__updateAdapterOfProvinceEntity = new EntityDeletionOrUpdateAdapter<ProvinceEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Index 3 in the WHERE clause is the entity's current id, so an update finds its row by
        // id. A ProvinceEntity with a changed id matches the row carrying the new id, not the old
        // one. OR ABORT makes a constraint violation throw instead of replacing a row.
        return "UPDATE OR ABORT `mi_province` SET `province_id` = ?,`province_name` = ? WHERE `province_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final ProvinceEntity entity) {
        if (entity.getProvinceId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getProvinceId());
        }
        if (entity.getProvinceName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getProvinceName());
        }
        // Same value as index 1, bound a second time for the WHERE clause.
        if (entity.getProvinceId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProvinceId());
        }
      }
    };
    // Holds no bind parameters, so each acquire can execute it directly.
    this.__preparedStmtOfDeleteAllProvinces = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM mi_province";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because both columns are plain strings.
    return Collections.emptyList();
  }

  @Override
  public void insertProvince(final ProvinceEntity province) {
    // Throws if called from inside a suspending transaction on a thread that doesn't own it,
    // before any work starts.
    __db.assertNotSuspendingTransaction();
    // The write is wrapped in an explicit transaction. If insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProvinceEntity.insert(province);
      __db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, committing only when it was marked successful.
      __db.endTransaction();
    }
  }

  @Override
  public void insertProvinces(final List<ProvinceEntity> provinces) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All list elements are inserted within this single transaction, so a failure on any element
      // undoes the whole batch.
      __insertionAdapterOfProvinceEntity.insert(provinces);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProvince(final ProvinceEntity province) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded here. An id with no stored
      // row changes nothing and raises no error.
      __updateAdapterOfProvinceEntity.handle(province);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteProvince(final ProvinceEntity province) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with update, a missing id deletes nothing and reports no error.
      __deletionAdapterOfProvinceEntity.handle(province);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllProvinces() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction so the outer finally can always return it
    // to the shared slot, even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllProvinces.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllProvinces.release(_stmt);
    }
  }

  @Override
  public List<ProvinceEntity> getAllProvinces() {
    final String _sql = "SELECT * FROM mi_province ORDER BY province_name";
    // Takes a pooled query object with zero bind slots; release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once before the loop; a missing column throws rather than
      // reading a wrong index.
      final int _cursorIndexOfProvinceId = CursorUtil.getColumnIndexOrThrow(_cursor, "province_id");
      final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "province_name");
      // Pre-sized to the row count, so an empty table returns an empty list, never null.
      final List<ProvinceEntity> _result = new ArrayList<ProvinceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ProvinceEntity _item;
        _item = new ProvinceEntity();
        final String _tmpProvinceId;
        if (_cursor.isNull(_cursorIndexOfProvinceId)) {
          _tmpProvinceId = null;
        } else {
          _tmpProvinceId = _cursor.getString(_cursorIndexOfProvinceId);
        }
        // Goes through the entity's setter, which turns a NULL province_id into "".
        _item.setProvinceId(_tmpProvinceId);
        final String _tmpProvinceName;
        if (_cursor.isNull(_cursorIndexOfProvinceName)) {
          _tmpProvinceName = null;
        } else {
          _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
        }
        _item.setProvinceName(_tmpProvinceName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ProvinceEntity getProvinceById(final String provinceId) {
    final String _sql = "SELECT * FROM mi_province WHERE province_id = ?";
    // One bind slot for the id; binding null leaves the WHERE comparison with NULL, so no row
    // matches and the method returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (provinceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, provinceId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProvinceId = CursorUtil.getColumnIndexOrThrow(_cursor, "province_id");
      final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "province_name");
      final ProvinceEntity _result;
      // Only the first row is read. Because province_id is the primary key, at most one row can
      // match.
      if (_cursor.moveToFirst()) {
        _result = new ProvinceEntity();
        final String _tmpProvinceId;
        if (_cursor.isNull(_cursorIndexOfProvinceId)) {
          _tmpProvinceId = null;
        } else {
          _tmpProvinceId = _cursor.getString(_cursorIndexOfProvinceId);
        }
        _result.setProvinceId(_tmpProvinceId);
        final String _tmpProvinceName;
        if (_cursor.isNull(_cursorIndexOfProvinceName)) {
          _tmpProvinceName = null;
        } else {
          _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
        }
        _result.setProvinceName(_tmpProvinceName);
      } else {
        // No matching row yields null, not an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getProvinceCount() {
    final String _sql = "SELECT COUNT(*) FROM mi_province";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns one row; the 0 fallback only covers a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ProvinceEntity> searchProvincesByName(final String name) {
    // Concatenates the pattern in SQL, so the name is bound as a plain parameter. For "an" the
    // pattern is %an%.
    final String _sql = "SELECT * FROM mi_province WHERE province_name LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as NULL; '%' || NULL || '%' is NULL in SQLite and LIKE NULL matches
    // nothing, so the result is an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfProvinceId = CursorUtil.getColumnIndexOrThrow(_cursor, "province_id");
      final int _cursorIndexOfProvinceName = CursorUtil.getColumnIndexOrThrow(_cursor, "province_name");
      final List<ProvinceEntity> _result = new ArrayList<ProvinceEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ProvinceEntity _item;
        _item = new ProvinceEntity();
        final String _tmpProvinceId;
        if (_cursor.isNull(_cursorIndexOfProvinceId)) {
          _tmpProvinceId = null;
        } else {
          _tmpProvinceId = _cursor.getString(_cursorIndexOfProvinceId);
        }
        _item.setProvinceId(_tmpProvinceId);
        final String _tmpProvinceName;
        if (_cursor.isNull(_cursorIndexOfProvinceName)) {
          _tmpProvinceName = null;
        } else {
          _tmpProvinceName = _cursor.getString(_cursorIndexOfProvinceName);
        }
        _item.setProvinceName(_tmpProvinceName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
