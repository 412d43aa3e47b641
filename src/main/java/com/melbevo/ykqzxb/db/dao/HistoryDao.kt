/*
 * Room access to the tab_history table: insert or delete one HistoryEntity and read every row in
 * one query.
 */
package com.melbevo.ykqzxb.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.melbevo.ykqzxb.db.entity.HistoryEntity

/** Reads and writes the history rows; getAll lists them oldest first. */
@Dao
interface HistoryDao {
    /**
     * These are blocking calls, which Room rejects on the main thread unless the database allows
     * main-thread queries.
     */
    @Insert
    fun insert(entity: HistoryEntity)

    @Query("SELECT * FROM tab_history ORDER BY id ASC")
    fun getAll(): List<HistoryEntity>

    /**
     * Room finds the row by the entity's primary key.
     */
    @Delete
    fun delete(entity: HistoryEntity)
}
