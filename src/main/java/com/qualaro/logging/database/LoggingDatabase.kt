/*
 * Defines a Room database with one event table, handed out as a single process-wide instance built
 * on first request.
 */
package com.qualaro.logging.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import events.EventDao
import events.EventEntity

@Database(entities = [EventEntity::class], version = 1, exportSchema = false)
abstract class LoggingDatabase : RoomDatabase() {
    abstract fun getEventDao(): EventDao

    companion object {
        @Volatile
        private var instance: LoggingDatabase? = null

        /**
         * Checks and builds inside one lock, so concurrent first calls share one instance; a
         * schema version change drops stored events instead of migrating them.
         */
        fun getDatabase(context: Context): LoggingDatabase {
            return synchronized(this) {
                instance
                    ?: Room.databaseBuilder(
                        context.applicationContext,
                        LoggingDatabase::class.java,
                        "logging_database"
                    ).fallbackToDestructiveMigration().build()
                    .also { instance = it }

            }
        }
    }
}
