package com.galrevan.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The local cache: catalog, plans, the offline workout log and its outbox. [AppDatabase_Impl] is its implementation. */
@Database(
    entities = [
        ExerciseEntity::class, MuscleEntity::class, PlanEntity::class, PlanRowEntity::class,
        WorkoutEntity::class, SetEntity::class, OpEntity::class, MetaEntity::class,
    ],
    version = 4,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun dao(): StoreDao

    companion object {
        fun open(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "ttf.db").build()
    }
}
