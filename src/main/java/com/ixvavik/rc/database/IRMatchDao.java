package com.ixvavik.rc.database;

import androidx.room.Dao;

/**
 * IR匹配数据访问对象（表 kk_match_new）
 * Nothing queries this table through Room: IRDatabaseHelper reads kk_match_new from assets/airc.db.
 */
@Dao
public interface IRMatchDao {
}
