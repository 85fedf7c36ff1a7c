/*
 * Defines the SQLite schema behind AppDatabase, checks existing files against it, and hands out
 * one StoreDao. When a connection opens, Room asks createOpenDelegate for hooks. createAllTables
 * lays down eight tables plus room_master_table on a new file, and onPreMigrate runs before any
 * migration. onValidateSchema then compares each live table with the expected columns and indices,
 * and onOpen starts change tracking. The same eight table names appear as literal strings in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so a table added or renamed has to change in all of them.
 */
package com.galrevan.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

/**
 * Table and index names here are literal strings, so renaming an entity class changes none of
 * them.
 */
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy, in its default synchronized mode, builds the DAO at most once, on the first
   * dao() call, even if several threads call dao() at the same moment; every later call returns
   * that same instance.
   */
  private val _storeDao: Lazy<StoreDao> = lazy {
    StoreDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Passes schema version 4 and two hash strings. Room compares the hash stored in
    // room_master_table with this delegate's hash when it opens an existing file, so the first
    // string has to match the one inserted by createAllTables.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4, "534e609064aeea88da480eb997ab9a52", "cc586dfd3332ac24f152bf6fbe991ef6") {
      // Every statement uses IF NOT EXISTS, so running this against a file that already holds some
      // of these tables leaves those tables as they are instead of failing.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The id primary key is declared without AUTOINCREMENT, unlike workouts and sets.
        // mainMuscleId is the only nullable column in this table, and it is not declared as a
        // foreign key to muscles.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercises` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `namesJson` TEXT NOT NULL, `unitType` TEXT NOT NULL, `isBodyweight` INTEGER NOT NULL, `mainMuscleId` INTEGER, `equipment` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `isCustom` INTEGER NOT NULL, `description` TEXT NOT NULL, `difficulty` TEXT NOT NULL, `movementType` TEXT NOT NULL, `mechanics` TEXT NOT NULL, `secondaryJson` TEXT NOT NULL, `bodyweightRatio` REAL NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `muscles` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `plans` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `daysJson` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `scheduledTime` TEXT, PRIMARY KEY(`id`))")
        // planId and exerciseId are plain integers with no foreign key, so SQLite does not remove
        // a plan's rows when the plan row itself is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `plan_rows` (`id` INTEGER NOT NULL, `planId` INTEGER NOT NULL, `exerciseId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `targetSets` INTEGER, `targetReps` INTEGER, `targetLoad` REAL, `targetRest` INTEGER, `targetDurationSeconds` INTEGER, `superset` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Lets a lookup of all rows for one planId use the index instead of scanning every plan
        // row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_plan_rows_planId` ON `plan_rows` (`planId`)")
        // localId uses AUTOINCREMENT, so SQLite never hands out a value twice, even after the row
        // with the highest localId is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workouts` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `serverId` INTEGER, `planId` INTEGER, `planName` TEXT, `startedAt` TEXT NOT NULL, `endedAt` TEXT, `isFinished` INTEGER NOT NULL, `currentRowId` INTEGER, `currentExerciseId` INTEGER, `deleted` INTEGER NOT NULL)")
        // Unique, so SQLite rejects a second workout with an existing uuid, or replaces the old
        // row if the insert asks for REPLACE on conflict.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_workouts_uuid` ON `workouts` (`uuid`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workouts_isFinished` ON `workouts` (`isFinished`)")
        // Each set names its workout by the workoutUuid text, not by localId, and has no foreign
        // key, so removing a workout row leaves its sets in place at the SQL level.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sets` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `serverId` INTEGER, `workoutUuid` TEXT NOT NULL, `exerciseId` INTEGER NOT NULL, `repCount` INTEGER NOT NULL, `load` REAL, `durationSeconds` INTEGER, `rpe` INTEGER, `rir` INTEGER, `rest` INTEGER, `isWarmup` INTEGER NOT NULL, `note` TEXT NOT NULL, `tempoEccentric` INTEGER, `tempoFirstPause` INTEGER, `tempoConcentric` INTEGER, `tempoSecondPause` INTEGER, `unit` TEXT, `createdAt` TEXT NOT NULL, `updatedAt` TEXT NOT NULL, `deleted` INTEGER NOT NULL)")
        // Unique in the same way as the workouts uuid index, so one uuid maps to at most one set
        // row.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sets_uuid` ON `sets` (`uuid`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sets_workoutUuid` ON `sets` (`workoutUuid`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sets_exerciseId` ON `sets` (`exerciseId`)")
        // AUTOINCREMENT means seq values only grow, so reading by ascending seq gives insertion
        // order. The uuid index below is not unique, so several outbox rows may share one uuid.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `outbox` (`seq` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `json` TEXT NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_outbox_uuid` ON `outbox` (`uuid`)")
        // The text key is the primary key, so each key holds at most one row, and its value may be
        // null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meta` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))")
        // Holds a single row under a fixed id. Because of INSERT OR REPLACE, each run overwrites
        // that row with the identity_hash instead of adding a second row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '534e609064aeea88da480eb997ab9a52')")
      }

      // Drops the eight app tables but keeps room_master_table. No table declares a foreign key,
      // so the order of the drops does not matter.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `exercises`")
        connection.execSQL("DROP TABLE IF EXISTS `muscles`")
        connection.execSQL("DROP TABLE IF EXISTS `plans`")
        connection.execSQL("DROP TABLE IF EXISTS `plan_rows`")
        connection.execSQL("DROP TABLE IF EXISTS `workouts`")
        connection.execSQL("DROP TABLE IF EXISTS `sets`")
        connection.execSQL("DROP TABLE IF EXISTS `outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `meta`")
      }

      // Left empty, so a new file starts with all eight tables empty; only room_master_table holds
      // a row.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Attaches change tracking to the opened connection, so writes to the tracked tables can
        // reach observers of those tables. Queries that watch for changes depend on this.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Drops Room's full-text-search sync triggers before migrations alter tables. No FTS table
        // is declared here, so this only has an effect if such triggers already exist in the file.
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations. The schema check in onValidateSchema is the next step that
      // touches the tables.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks tables in a fixed order (exercises, muscles, plans, plan_rows, workouts, sets,
      // outbox, meta) and returns at the first mismatch, so later tables go unchecked in that
      // call. For example, if plans lacked scheduledTime, the result would be false with a message
      // starting "plans(", and plan_rows through meta would never be read.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Column arguments are: name, SQL type, not-null flag, primary-key position (1 for the
        // first key column, 0 if not in the key), default value and origin. The not-null flag must
        // mirror NOT NULL in createAllTables; for example, mainMuscleId is false because its DDL
        // has no NOT NULL.
        val _columnsExercises: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsExercises.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("namesJson", TableInfo.Column("namesJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("unitType", TableInfo.Column("unitType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("isBodyweight", TableInfo.Column("isBodyweight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("mainMuscleId", TableInfo.Column("mainMuscleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("equipment", TableInfo.Column("equipment", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("isCustom", TableInfo.Column("isCustom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("difficulty", TableInfo.Column("difficulty", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("movementType", TableInfo.Column("movementType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("mechanics", TableInfo.Column("mechanics", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("secondaryJson", TableInfo.Column("secondaryJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("bodyweightRatio", TableInfo.Column("bodyweightRatio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // With empty expected sets, a foreign key or an extra index found on the live table makes
        // the comparison below fail.
        val _foreignKeysExercises: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExercises: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExercises: TableInfo = TableInfo("exercises", _columnsExercises, _foreignKeysExercises, _indicesExercises)
        // Reads the actual columns, foreign keys and indices of the table from the open
        // connection. If the table is missing, the result has no columns and cannot equal the
        // expected info.
        val _existingExercises: TableInfo = TableInfo.read(connection, "exercises")
        if (!_infoExercises.equals(_existingExercises)) {
          // trimMargin removes everything up to each leading bar. The message reads as the table
          // with its entity class, then an Expected block and a Found block built from the string
          // forms of the two TableInfo values.
          return RoomOpenDelegate.ValidationResult(false, """
              |exercises(com.galrevan.data.db.ExerciseEntity).
              | Expected:
              |""".trimMargin() + _infoExercises + """
              |
              | Found:
              |""".trimMargin() + _existingExercises)
        }
        // Only two columns, with id as the sole primary-key column (position 1).
        val _columnsMuscles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMuscles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMuscles.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMuscles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMuscles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMuscles: TableInfo = TableInfo("muscles", _columnsMuscles, _foreignKeysMuscles, _indicesMuscles)
        val _existingMuscles: TableInfo = TableInfo.read(connection, "muscles")
        if (!_infoMuscles.equals(_existingMuscles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |muscles(com.galrevan.data.db.MuscleEntity).
              | Expected:
              |""".trimMargin() + _infoMuscles + """
              |
              | Found:
              |""".trimMargin() + _existingMuscles)
        }
        // scheduledTime is the one nullable column, matching its TEXT declaration without NOT
        // NULL.
        val _columnsPlans: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPlans.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlans.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlans.put("daysJson", TableInfo.Column("daysJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlans.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlans.put("scheduledTime", TableInfo.Column("scheduledTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlans: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlans: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPlans: TableInfo = TableInfo("plans", _columnsPlans, _foreignKeysPlans, _indicesPlans)
        val _existingPlans: TableInfo = TableInfo.read(connection, "plans")
        if (!_infoPlans.equals(_existingPlans)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |plans(com.galrevan.data.db.PlanEntity).
              | Expected:
              |""".trimMargin() + _infoPlans + """
              |
              | Found:
              |""".trimMargin() + _existingPlans)
        }
        val _columnsPlanRows: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPlanRows.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("planId", TableInfo.Column("planId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("exerciseId", TableInfo.Column("exerciseId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("targetSets", TableInfo.Column("targetSets", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("targetReps", TableInfo.Column("targetReps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("targetLoad", TableInfo.Column("targetLoad", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("targetRest", TableInfo.Column("targetRest", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("targetDurationSeconds", TableInfo.Column("targetDurationSeconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlanRows.put("superset", TableInfo.Column("superset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlanRows: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPlanRows: MutableSet<TableInfo.Index> = mutableSetOf()
        // Must match name, uniqueness (false), column list and ASC order as created in
        // createAllTables. Renaming the index in only one of the two places makes this check fail.
        _indicesPlanRows.add(TableInfo.Index("index_plan_rows_planId", false, listOf("planId"), listOf("ASC")))
        val _infoPlanRows: TableInfo = TableInfo("plan_rows", _columnsPlanRows, _foreignKeysPlanRows, _indicesPlanRows)
        val _existingPlanRows: TableInfo = TableInfo.read(connection, "plan_rows")
        if (!_infoPlanRows.equals(_existingPlanRows)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |plan_rows(com.galrevan.data.db.PlanRowEntity).
              | Expected:
              |""".trimMargin() + _infoPlanRows + """
              |
              | Found:
              |""".trimMargin() + _existingPlanRows)
        }
        // localId is position 1 of the primary key. Its AUTOINCREMENT does not appear in
        // TableInfo, so the comparison does not check it.
        val _columnsWorkouts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWorkouts.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("serverId", TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("planId", TableInfo.Column("planId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("planName", TableInfo.Column("planName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("startedAt", TableInfo.Column("startedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("endedAt", TableInfo.Column("endedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("isFinished", TableInfo.Column("isFinished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("currentRowId", TableInfo.Column("currentRowId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("currentExerciseId", TableInfo.Column("currentExerciseId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkouts.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkouts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkouts: MutableSet<TableInfo.Index> = mutableSetOf()
        // The true flag expects a unique uuid index, matching CREATE UNIQUE INDEX. A non-unique
        // index with the same name in the file would not match.
        _indicesWorkouts.add(TableInfo.Index("index_workouts_uuid", true, listOf("uuid"), listOf("ASC")))
        _indicesWorkouts.add(TableInfo.Index("index_workouts_isFinished", false, listOf("isFinished"), listOf("ASC")))
        val _infoWorkouts: TableInfo = TableInfo("workouts", _columnsWorkouts, _foreignKeysWorkouts, _indicesWorkouts)
        val _existingWorkouts: TableInfo = TableInfo.read(connection, "workouts")
        if (!_infoWorkouts.equals(_existingWorkouts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workouts(com.galrevan.data.db.WorkoutEntity).
              | Expected:
              |""".trimMargin() + _infoWorkouts + """
              |
              | Found:
              |""".trimMargin() + _existingWorkouts)
        }
        // Twenty-one columns. Ten are nullable (serverId, load, durationSeconds, rpe, rir, rest,
        // the four tempo columns and unit), matching the DDL columns that lack NOT NULL.
        val _columnsSets: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSets.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("serverId", TableInfo.Column("serverId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("workoutUuid", TableInfo.Column("workoutUuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("exerciseId", TableInfo.Column("exerciseId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("repCount", TableInfo.Column("repCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("load", TableInfo.Column("load", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("durationSeconds", TableInfo.Column("durationSeconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("rpe", TableInfo.Column("rpe", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("rir", TableInfo.Column("rir", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("rest", TableInfo.Column("rest", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("isWarmup", TableInfo.Column("isWarmup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("tempoEccentric", TableInfo.Column("tempoEccentric", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("tempoFirstPause", TableInfo.Column("tempoFirstPause", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("tempoConcentric", TableInfo.Column("tempoConcentric", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("tempoSecondPause", TableInfo.Column("tempoSecondPause", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("unit", TableInfo.Column("unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("createdAt", TableInfo.Column("createdAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("updatedAt", TableInfo.Column("updatedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSets: MutableSet<TableInfo.Index> = mutableSetOf()
        // Three expected indices: a unique one on uuid and non-unique ones on workoutUuid and
        // exerciseId. All three must be present for the check to pass.
        _indicesSets.add(TableInfo.Index("index_sets_uuid", true, listOf("uuid"), listOf("ASC")))
        _indicesSets.add(TableInfo.Index("index_sets_workoutUuid", false, listOf("workoutUuid"), listOf("ASC")))
        _indicesSets.add(TableInfo.Index("index_sets_exerciseId", false, listOf("exerciseId"), listOf("ASC")))
        val _infoSets: TableInfo = TableInfo("sets", _columnsSets, _foreignKeysSets, _indicesSets)
        val _existingSets: TableInfo = TableInfo.read(connection, "sets")
        if (!_infoSets.equals(_existingSets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sets(com.galrevan.data.db.SetEntity).
              | Expected:
              |""".trimMargin() + _infoSets + """
              |
              | Found:
              |""".trimMargin() + _existingSets)
        }
        // seq is the only primary-key column. As with workouts, AUTOINCREMENT is not part of what
        // TableInfo compares.
        val _columnsOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsOutbox.put("seq", TableInfo.Column("seq", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("uuid", TableInfo.Column("uuid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOutbox.put("json", TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        // Non-unique, so the check also fails if the live file has a unique index of this name on
        // outbox.
        _indicesOutbox.add(TableInfo.Index("index_outbox_uuid", false, listOf("uuid"), listOf("ASC")))
        val _infoOutbox: TableInfo = TableInfo("outbox", _columnsOutbox, _foreignKeysOutbox, _indicesOutbox)
        val _existingOutbox: TableInfo = TableInfo.read(connection, "outbox")
        if (!_infoOutbox.equals(_existingOutbox)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |outbox(com.galrevan.data.db.OpEntity).
              | Expected:
              |""".trimMargin() + _infoOutbox + """
              |
              | Found:
              |""".trimMargin() + _existingOutbox)
        }
        // The text key column is primary-key position 1, and value is the only nullable column.
        val _columnsMeta: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMeta.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMeta.put("value", TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMeta: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMeta: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMeta: TableInfo = TableInfo("meta", _columnsMeta, _foreignKeysMeta, _indicesMeta)
        val _existingMeta: TableInfo = TableInfo.read(connection, "meta")
        if (!_infoMeta.equals(_existingMeta)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |meta(com.galrevan.data.db.MetaEntity).
              | Expected:
              |""".trimMargin() + _infoMeta + """
              |
              | Found:
              |""".trimMargin() + _existingMeta)
        }
        // Reached only when all eight tables match. The null message goes with the success flag.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The same delegate object carries the version, the hashes and every hook above.
    return _openDelegate
  }

  /**
   * The empty shadow-table map and view map mean no FTS tables or database views are tracked.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Observers subscribe by table name, so these eight strings must match the real table names
    // exactly. A table left off this list would never notify its observers.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "exercises", "muscles", "plans", "plan_rows", "workouts", "sets", "outbox", "meta")
  }

  public override fun clearAllTables() {
    // The false argument says no foreign keys exist, which matches the schema. Rows are deleted
    // from all eight tables while the tables themselves, and room_master_table, stay in place.
    super.performClear(false, "exercises", "muscles", "plans", "plan_rows", "workouts", "sets", "outbox", "meta")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Registers whatever converter classes StoreDao_Impl reports for StoreDao, so that Room can
    // check those converters are available for the DAO.
    _typeConvertersMap.put(StoreDao::class, StoreDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so this database asks for no auto-migration spec instances.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class adds no automatic migrations. Any upgrade between schema
   * versions relies on Room's other migration settings.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single lazily built StoreDao_Impl, constructed with this database on the first
   * call.
   */
  public override fun dao(): StoreDao = _storeDao.value
}
