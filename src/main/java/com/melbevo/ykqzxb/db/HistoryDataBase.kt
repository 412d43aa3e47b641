/*
 * Room database for the tab_history table, built lazily once per process through the database
 * property using double-checked locking; callers reach HistoryDao from that shared instance, with
 * main-thread queries allowed.
 */
package com.melbevo.ykqzxb.db

import android.app.Application
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.melbevo.ykqzxb.db.entity.HistoryEntity
import com.melbevo.ykqzxb.db.dao.HistoryDao
import org.koin.java.KoinJavaComponent.inject

@Database(entities = [HistoryEntity::class], version = 1)
abstract class HistoryDataBase : RoomDatabase() {

    abstract fun historyDao(): HistoryDao

    companion object {

        /**
         * Volatile so a thread that skips the lock still sees a fully built instance.
         */
        @Volatile
        private var instance: HistoryDataBase? = null

        val database: HistoryDataBase
            get() {
                if (instance == null) {
                    synchronized(HistoryDataBase::class.java) {
                        // Checked again inside the lock so threads racing past the first check
                        // build only one database.
                        if (instance == null) {
                            instance = Room.databaseBuilder(
                                inject<Context>(Application::class.java).value,    //通过 Koin 获取应用上下文
                                HistoryDataBase::class.java,
                                "database_machine_history"    //数据库名字
                            ).allowMainThreadQueries().build()
                        }
                    }
                }
                return instance!!
            }
    }
}
