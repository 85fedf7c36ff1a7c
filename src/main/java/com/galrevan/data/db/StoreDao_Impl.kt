package com.galrevan.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class StoreDao_Impl(
  __db: RoomDatabase,
) : StoreDao {
  private val db: RoomDatabase

  private val __exerciseEntity_exerciseEntityAdapter: EntityInsertAdapter<ExerciseEntity> =
      ExerciseEntity_ExerciseEntityAdapter()

  private val __muscleEntity_muscleEntityAdapter: EntityInsertAdapter<MuscleEntity> =
      MuscleEntity_MuscleEntityAdapter()

  private val __planEntity_planEntityAdapter: EntityInsertAdapter<PlanEntity> =
      PlanEntity_PlanEntityAdapter()

  private val __planRowEntity_planRowEntityAdapter: EntityInsertAdapter<PlanRowEntity> =
      PlanRowEntity_PlanRowEntityAdapter()

  private val __workoutEntity_workoutEntityAdapter: EntityInsertAdapter<WorkoutEntity> =
      WorkoutEntity_WorkoutEntityAdapter()

  private val __setEntity_setEntityAdapter: EntityInsertAdapter<SetEntity> =
      SetEntity_SetEntityAdapter()

  private val __opEntity_opEntityAdapter: EntityInsertAdapter<OpEntity> =
      OpEntity_OpEntityAdapter()

  private val __metaEntity_metaEntityAdapter: EntityInsertAdapter<MetaEntity> =
      MetaEntity_MetaEntityAdapter()

  private val __workoutEntity_workoutEntityAdapter_1: EntityDeleteOrUpdateAdapter<WorkoutEntity> =
      WorkoutEntity_WorkoutEntityUpdateAdapter()

  private val __setEntity_setEntityAdapter_1: EntityDeleteOrUpdateAdapter<SetEntity> =
      SetEntity_SetEntityUpdateAdapter()
  init {
    this.db = __db
  }

  public override suspend fun upsertExercises(items: List<ExerciseEntity>): Unit = performSuspending(db, false, true) { _connection ->
    __exerciseEntity_exerciseEntityAdapter.insert(_connection, items)
  }

  public override suspend fun upsertMuscles(items: List<MuscleEntity>): Unit = performSuspending(db, false, true) { _connection ->
    __muscleEntity_muscleEntityAdapter.insert(_connection, items)
  }

  public override suspend fun upsertPlans(items: List<PlanEntity>): Unit = performSuspending(db, false, true) { _connection ->
    __planEntity_planEntityAdapter.insert(_connection, items)
  }

  public override suspend fun upsertRows(items: List<PlanRowEntity>): Unit = performSuspending(db, false, true) { _connection ->
    __planRowEntity_planRowEntityAdapter.insert(_connection, items)
  }

  public override suspend fun insertWorkout(item: WorkoutEntity): Long = performSuspending(db, false, true) { _connection ->
    __workoutEntity_workoutEntityAdapter.insertAndReturnId(_connection, item)
  }

  public override suspend fun insertSet(item: SetEntity): Long = performSuspending(db, false, true) { _connection ->
    __setEntity_setEntityAdapter.insertAndReturnId(_connection, item)
  }

  public override suspend fun enqueue(item: OpEntity): Long = performSuspending(db, false, true) { _connection ->
    __opEntity_opEntityAdapter.insertAndReturnId(_connection, item)
  }

  public override suspend fun putMeta(item: MetaEntity): Unit = performSuspending(db, false, true) { _connection ->
    __metaEntity_metaEntityAdapter.insert(_connection, item)
  }

  public override suspend fun updateWorkout(item: WorkoutEntity): Unit = performSuspending(db, false, true) { _connection ->
    __workoutEntity_workoutEntityAdapter_1.handle(_connection, item)
  }

  public override suspend fun updateSet(item: SetEntity): Unit = performSuspending(db, false, true) { _connection ->
    __setEntity_setEntityAdapter_1.handle(_connection, item)
  }

  public override suspend fun exercise(id: Int): ExerciseEntity? {
    val _sql: String = "SELECT * FROM exercises WHERE id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNamesJson: Int = getColumnIndexOrThrow(_stmt, "namesJson")
        val _columnIndexOfUnitType: Int = getColumnIndexOrThrow(_stmt, "unitType")
        val _columnIndexOfIsBodyweight: Int = getColumnIndexOrThrow(_stmt, "isBodyweight")
        val _columnIndexOfMainMuscleId: Int = getColumnIndexOrThrow(_stmt, "mainMuscleId")
        val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfIsCustom: Int = getColumnIndexOrThrow(_stmt, "isCustom")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
        val _columnIndexOfMovementType: Int = getColumnIndexOrThrow(_stmt, "movementType")
        val _columnIndexOfMechanics: Int = getColumnIndexOrThrow(_stmt, "mechanics")
        val _columnIndexOfSecondaryJson: Int = getColumnIndexOrThrow(_stmt, "secondaryJson")
        val _columnIndexOfBodyweightRatio: Int = getColumnIndexOrThrow(_stmt, "bodyweightRatio")
        val _result: ExerciseEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNamesJson: String
          _tmpNamesJson = _stmt.getText(_columnIndexOfNamesJson)
          val _tmpUnitType: String
          _tmpUnitType = _stmt.getText(_columnIndexOfUnitType)
          val _tmpIsBodyweight: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBodyweight).toInt()
          _tmpIsBodyweight = _tmp != 0
          val _tmpMainMuscleId: Int?
          if (_stmt.isNull(_columnIndexOfMainMuscleId)) {
            _tmpMainMuscleId = null
          } else {
            _tmpMainMuscleId = _stmt.getLong(_columnIndexOfMainMuscleId).toInt()
          }
          val _tmpEquipment: String
          _tmpEquipment = _stmt.getText(_columnIndexOfEquipment)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          val _tmpIsCustom: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsCustom).toInt()
          _tmpIsCustom = _tmp_2 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpDifficulty: String
          _tmpDifficulty = _stmt.getText(_columnIndexOfDifficulty)
          val _tmpMovementType: String
          _tmpMovementType = _stmt.getText(_columnIndexOfMovementType)
          val _tmpMechanics: String
          _tmpMechanics = _stmt.getText(_columnIndexOfMechanics)
          val _tmpSecondaryJson: String
          _tmpSecondaryJson = _stmt.getText(_columnIndexOfSecondaryJson)
          val _tmpBodyweightRatio: Double
          _tmpBodyweightRatio = _stmt.getDouble(_columnIndexOfBodyweightRatio)
          _result =
              ExerciseEntity(_tmpId,_tmpName,_tmpNamesJson,_tmpUnitType,_tmpIsBodyweight,_tmpMainMuscleId,_tmpEquipment,_tmpDeleted,_tmpIsCustom,_tmpDescription,_tmpDifficulty,_tmpMovementType,_tmpMechanics,_tmpSecondaryJson,_tmpBodyweightRatio)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun exercises(
    q: String?,
    limit: Int,
    offset: Int,
  ): List<ExerciseEntity> {
    val _sql: String =
        "SELECT * FROM exercises WHERE deleted = 0 AND (? IS NULL OR name LIKE '%' || ? || '%' OR namesJson LIKE '%' || ? || '%') ORDER BY name COLLATE NOCASE LIMIT ? OFFSET ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (q == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, q)
        }
        _argIndex = 2
        if (q == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, q)
        }
        _argIndex = 3
        if (q == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, q)
        }
        _argIndex = 4
        _stmt.bindLong(_argIndex, limit.toLong())
        _argIndex = 5
        _stmt.bindLong(_argIndex, offset.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNamesJson: Int = getColumnIndexOrThrow(_stmt, "namesJson")
        val _columnIndexOfUnitType: Int = getColumnIndexOrThrow(_stmt, "unitType")
        val _columnIndexOfIsBodyweight: Int = getColumnIndexOrThrow(_stmt, "isBodyweight")
        val _columnIndexOfMainMuscleId: Int = getColumnIndexOrThrow(_stmt, "mainMuscleId")
        val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfIsCustom: Int = getColumnIndexOrThrow(_stmt, "isCustom")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
        val _columnIndexOfMovementType: Int = getColumnIndexOrThrow(_stmt, "movementType")
        val _columnIndexOfMechanics: Int = getColumnIndexOrThrow(_stmt, "mechanics")
        val _columnIndexOfSecondaryJson: Int = getColumnIndexOrThrow(_stmt, "secondaryJson")
        val _columnIndexOfBodyweightRatio: Int = getColumnIndexOrThrow(_stmt, "bodyweightRatio")
        val _result: MutableList<ExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNamesJson: String
          _tmpNamesJson = _stmt.getText(_columnIndexOfNamesJson)
          val _tmpUnitType: String
          _tmpUnitType = _stmt.getText(_columnIndexOfUnitType)
          val _tmpIsBodyweight: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBodyweight).toInt()
          _tmpIsBodyweight = _tmp != 0
          val _tmpMainMuscleId: Int?
          if (_stmt.isNull(_columnIndexOfMainMuscleId)) {
            _tmpMainMuscleId = null
          } else {
            _tmpMainMuscleId = _stmt.getLong(_columnIndexOfMainMuscleId).toInt()
          }
          val _tmpEquipment: String
          _tmpEquipment = _stmt.getText(_columnIndexOfEquipment)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          val _tmpIsCustom: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsCustom).toInt()
          _tmpIsCustom = _tmp_2 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpDifficulty: String
          _tmpDifficulty = _stmt.getText(_columnIndexOfDifficulty)
          val _tmpMovementType: String
          _tmpMovementType = _stmt.getText(_columnIndexOfMovementType)
          val _tmpMechanics: String
          _tmpMechanics = _stmt.getText(_columnIndexOfMechanics)
          val _tmpSecondaryJson: String
          _tmpSecondaryJson = _stmt.getText(_columnIndexOfSecondaryJson)
          val _tmpBodyweightRatio: Double
          _tmpBodyweightRatio = _stmt.getDouble(_columnIndexOfBodyweightRatio)
          _item =
              ExerciseEntity(_tmpId,_tmpName,_tmpNamesJson,_tmpUnitType,_tmpIsBodyweight,_tmpMainMuscleId,_tmpEquipment,_tmpDeleted,_tmpIsCustom,_tmpDescription,_tmpDifficulty,_tmpMovementType,_tmpMechanics,_tmpSecondaryJson,_tmpBodyweightRatio)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun allExercises(): List<ExerciseEntity> {
    val _sql: String = "SELECT * FROM exercises WHERE deleted = 0 ORDER BY name COLLATE NOCASE"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNamesJson: Int = getColumnIndexOrThrow(_stmt, "namesJson")
        val _columnIndexOfUnitType: Int = getColumnIndexOrThrow(_stmt, "unitType")
        val _columnIndexOfIsBodyweight: Int = getColumnIndexOrThrow(_stmt, "isBodyweight")
        val _columnIndexOfMainMuscleId: Int = getColumnIndexOrThrow(_stmt, "mainMuscleId")
        val _columnIndexOfEquipment: Int = getColumnIndexOrThrow(_stmt, "equipment")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfIsCustom: Int = getColumnIndexOrThrow(_stmt, "isCustom")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfDifficulty: Int = getColumnIndexOrThrow(_stmt, "difficulty")
        val _columnIndexOfMovementType: Int = getColumnIndexOrThrow(_stmt, "movementType")
        val _columnIndexOfMechanics: Int = getColumnIndexOrThrow(_stmt, "mechanics")
        val _columnIndexOfSecondaryJson: Int = getColumnIndexOrThrow(_stmt, "secondaryJson")
        val _columnIndexOfBodyweightRatio: Int = getColumnIndexOrThrow(_stmt, "bodyweightRatio")
        val _result: MutableList<ExerciseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNamesJson: String
          _tmpNamesJson = _stmt.getText(_columnIndexOfNamesJson)
          val _tmpUnitType: String
          _tmpUnitType = _stmt.getText(_columnIndexOfUnitType)
          val _tmpIsBodyweight: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsBodyweight).toInt()
          _tmpIsBodyweight = _tmp != 0
          val _tmpMainMuscleId: Int?
          if (_stmt.isNull(_columnIndexOfMainMuscleId)) {
            _tmpMainMuscleId = null
          } else {
            _tmpMainMuscleId = _stmt.getLong(_columnIndexOfMainMuscleId).toInt()
          }
          val _tmpEquipment: String
          _tmpEquipment = _stmt.getText(_columnIndexOfEquipment)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          val _tmpIsCustom: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsCustom).toInt()
          _tmpIsCustom = _tmp_2 != 0
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpDifficulty: String
          _tmpDifficulty = _stmt.getText(_columnIndexOfDifficulty)
          val _tmpMovementType: String
          _tmpMovementType = _stmt.getText(_columnIndexOfMovementType)
          val _tmpMechanics: String
          _tmpMechanics = _stmt.getText(_columnIndexOfMechanics)
          val _tmpSecondaryJson: String
          _tmpSecondaryJson = _stmt.getText(_columnIndexOfSecondaryJson)
          val _tmpBodyweightRatio: Double
          _tmpBodyweightRatio = _stmt.getDouble(_columnIndexOfBodyweightRatio)
          _item =
              ExerciseEntity(_tmpId,_tmpName,_tmpNamesJson,_tmpUnitType,_tmpIsBodyweight,_tmpMainMuscleId,_tmpEquipment,_tmpDeleted,_tmpIsCustom,_tmpDescription,_tmpDifficulty,_tmpMovementType,_tmpMechanics,_tmpSecondaryJson,_tmpBodyweightRatio)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun muscles(): List<MuscleEntity> {
    val _sql: String = "SELECT * FROM muscles"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _result: MutableList<MuscleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MuscleEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          _item = MuscleEntity(_tmpId,_tmpName)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun plan(id: Int): PlanEntity? {
    val _sql: String = "SELECT * FROM plans WHERE id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDaysJson: Int = getColumnIndexOrThrow(_stmt, "daysJson")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfScheduledTime: Int = getColumnIndexOrThrow(_stmt, "scheduledTime")
        val _result: PlanEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDaysJson: String
          _tmpDaysJson = _stmt.getText(_columnIndexOfDaysJson)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          val _tmpScheduledTime: String?
          if (_stmt.isNull(_columnIndexOfScheduledTime)) {
            _tmpScheduledTime = null
          } else {
            _tmpScheduledTime = _stmt.getText(_columnIndexOfScheduledTime)
          }
          _result = PlanEntity(_tmpId,_tmpName,_tmpDaysJson,_tmpDeleted,_tmpScheduledTime)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun plans(): List<PlanEntity> {
    val _sql: String = "SELECT * FROM plans"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDaysJson: Int = getColumnIndexOrThrow(_stmt, "daysJson")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfScheduledTime: Int = getColumnIndexOrThrow(_stmt, "scheduledTime")
        val _result: MutableList<PlanEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlanEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDaysJson: String
          _tmpDaysJson = _stmt.getText(_columnIndexOfDaysJson)
          val _tmpDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp != 0
          val _tmpScheduledTime: String?
          if (_stmt.isNull(_columnIndexOfScheduledTime)) {
            _tmpScheduledTime = null
          } else {
            _tmpScheduledTime = _stmt.getText(_columnIndexOfScheduledTime)
          }
          _item = PlanEntity(_tmpId,_tmpName,_tmpDaysJson,_tmpDeleted,_tmpScheduledTime)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun rows(planId: Int): List<PlanRowEntity> {
    val _sql: String = "SELECT * FROM plan_rows WHERE planId = ? ORDER BY position"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, planId.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "planId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfTargetSets: Int = getColumnIndexOrThrow(_stmt, "targetSets")
        val _columnIndexOfTargetReps: Int = getColumnIndexOrThrow(_stmt, "targetReps")
        val _columnIndexOfTargetLoad: Int = getColumnIndexOrThrow(_stmt, "targetLoad")
        val _columnIndexOfTargetRest: Int = getColumnIndexOrThrow(_stmt, "targetRest")
        val _columnIndexOfTargetDurationSeconds: Int = getColumnIndexOrThrow(_stmt,
            "targetDurationSeconds")
        val _columnIndexOfSuperset: Int = getColumnIndexOrThrow(_stmt, "superset")
        val _result: MutableList<PlanRowEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlanRowEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpPlanId: Int
          _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          val _tmpExerciseId: Int
          _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId).toInt()
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpTargetSets: Int?
          if (_stmt.isNull(_columnIndexOfTargetSets)) {
            _tmpTargetSets = null
          } else {
            _tmpTargetSets = _stmt.getLong(_columnIndexOfTargetSets).toInt()
          }
          val _tmpTargetReps: Int?
          if (_stmt.isNull(_columnIndexOfTargetReps)) {
            _tmpTargetReps = null
          } else {
            _tmpTargetReps = _stmt.getLong(_columnIndexOfTargetReps).toInt()
          }
          val _tmpTargetLoad: Double?
          if (_stmt.isNull(_columnIndexOfTargetLoad)) {
            _tmpTargetLoad = null
          } else {
            _tmpTargetLoad = _stmt.getDouble(_columnIndexOfTargetLoad)
          }
          val _tmpTargetRest: Int?
          if (_stmt.isNull(_columnIndexOfTargetRest)) {
            _tmpTargetRest = null
          } else {
            _tmpTargetRest = _stmt.getLong(_columnIndexOfTargetRest).toInt()
          }
          val _tmpTargetDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfTargetDurationSeconds)) {
            _tmpTargetDurationSeconds = null
          } else {
            _tmpTargetDurationSeconds = _stmt.getLong(_columnIndexOfTargetDurationSeconds).toInt()
          }
          val _tmpSuperset: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSuperset).toInt()
          _tmpSuperset = _tmp != 0
          _item =
              PlanRowEntity(_tmpId,_tmpPlanId,_tmpExerciseId,_tmpPosition,_tmpTargetSets,_tmpTargetReps,_tmpTargetLoad,_tmpTargetRest,_tmpTargetDurationSeconds,_tmpSuperset)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun workout(id: Int): WorkoutEntity? {
    val _sql: String = "SELECT * FROM workouts WHERE localId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "planId")
        val _columnIndexOfPlanName: Int = getColumnIndexOrThrow(_stmt, "planName")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "endedAt")
        val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "isFinished")
        val _columnIndexOfCurrentRowId: Int = getColumnIndexOrThrow(_stmt, "currentRowId")
        val _columnIndexOfCurrentExerciseId: Int = getColumnIndexOrThrow(_stmt,
            "currentExerciseId")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: WorkoutEntity?
        if (_stmt.step()) {
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpServerId: Int?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId).toInt()
          }
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpPlanName: String?
          if (_stmt.isNull(_columnIndexOfPlanName)) {
            _tmpPlanName = null
          } else {
            _tmpPlanName = _stmt.getText(_columnIndexOfPlanName)
          }
          val _tmpStartedAt: String
          _tmpStartedAt = _stmt.getText(_columnIndexOfStartedAt)
          val _tmpEndedAt: String?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getText(_columnIndexOfEndedAt)
          }
          val _tmpIsFinished: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
          _tmpIsFinished = _tmp != 0
          val _tmpCurrentRowId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentRowId)) {
            _tmpCurrentRowId = null
          } else {
            _tmpCurrentRowId = _stmt.getLong(_columnIndexOfCurrentRowId).toInt()
          }
          val _tmpCurrentExerciseId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentExerciseId)) {
            _tmpCurrentExerciseId = null
          } else {
            _tmpCurrentExerciseId = _stmt.getLong(_columnIndexOfCurrentExerciseId).toInt()
          }
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          _result =
              WorkoutEntity(_tmpLocalId,_tmpUuid,_tmpServerId,_tmpPlanId,_tmpPlanName,_tmpStartedAt,_tmpEndedAt,_tmpIsFinished,_tmpCurrentRowId,_tmpCurrentExerciseId,_tmpDeleted)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun workoutByUuid(uuid: String): WorkoutEntity? {
    val _sql: String = "SELECT * FROM workouts WHERE uuid = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uuid)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "planId")
        val _columnIndexOfPlanName: Int = getColumnIndexOrThrow(_stmt, "planName")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "endedAt")
        val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "isFinished")
        val _columnIndexOfCurrentRowId: Int = getColumnIndexOrThrow(_stmt, "currentRowId")
        val _columnIndexOfCurrentExerciseId: Int = getColumnIndexOrThrow(_stmt,
            "currentExerciseId")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: WorkoutEntity?
        if (_stmt.step()) {
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpServerId: Int?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId).toInt()
          }
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpPlanName: String?
          if (_stmt.isNull(_columnIndexOfPlanName)) {
            _tmpPlanName = null
          } else {
            _tmpPlanName = _stmt.getText(_columnIndexOfPlanName)
          }
          val _tmpStartedAt: String
          _tmpStartedAt = _stmt.getText(_columnIndexOfStartedAt)
          val _tmpEndedAt: String?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getText(_columnIndexOfEndedAt)
          }
          val _tmpIsFinished: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
          _tmpIsFinished = _tmp != 0
          val _tmpCurrentRowId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentRowId)) {
            _tmpCurrentRowId = null
          } else {
            _tmpCurrentRowId = _stmt.getLong(_columnIndexOfCurrentRowId).toInt()
          }
          val _tmpCurrentExerciseId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentExerciseId)) {
            _tmpCurrentExerciseId = null
          } else {
            _tmpCurrentExerciseId = _stmt.getLong(_columnIndexOfCurrentExerciseId).toInt()
          }
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          _result =
              WorkoutEntity(_tmpLocalId,_tmpUuid,_tmpServerId,_tmpPlanId,_tmpPlanName,_tmpStartedAt,_tmpEndedAt,_tmpIsFinished,_tmpCurrentRowId,_tmpCurrentExerciseId,_tmpDeleted)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun unfinishedWorkout(): WorkoutEntity? {
    val _sql: String =
        "SELECT * FROM workouts WHERE isFinished = 0 AND deleted = 0 ORDER BY startedAt DESC LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "planId")
        val _columnIndexOfPlanName: Int = getColumnIndexOrThrow(_stmt, "planName")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "endedAt")
        val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "isFinished")
        val _columnIndexOfCurrentRowId: Int = getColumnIndexOrThrow(_stmt, "currentRowId")
        val _columnIndexOfCurrentExerciseId: Int = getColumnIndexOrThrow(_stmt,
            "currentExerciseId")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: WorkoutEntity?
        if (_stmt.step()) {
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpServerId: Int?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId).toInt()
          }
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpPlanName: String?
          if (_stmt.isNull(_columnIndexOfPlanName)) {
            _tmpPlanName = null
          } else {
            _tmpPlanName = _stmt.getText(_columnIndexOfPlanName)
          }
          val _tmpStartedAt: String
          _tmpStartedAt = _stmt.getText(_columnIndexOfStartedAt)
          val _tmpEndedAt: String?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getText(_columnIndexOfEndedAt)
          }
          val _tmpIsFinished: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
          _tmpIsFinished = _tmp != 0
          val _tmpCurrentRowId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentRowId)) {
            _tmpCurrentRowId = null
          } else {
            _tmpCurrentRowId = _stmt.getLong(_columnIndexOfCurrentRowId).toInt()
          }
          val _tmpCurrentExerciseId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentExerciseId)) {
            _tmpCurrentExerciseId = null
          } else {
            _tmpCurrentExerciseId = _stmt.getLong(_columnIndexOfCurrentExerciseId).toInt()
          }
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          _result =
              WorkoutEntity(_tmpLocalId,_tmpUuid,_tmpServerId,_tmpPlanId,_tmpPlanName,_tmpStartedAt,_tmpEndedAt,_tmpIsFinished,_tmpCurrentRowId,_tmpCurrentExerciseId,_tmpDeleted)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun finishedWorkouts(): List<WorkoutEntity> {
    val _sql: String = "SELECT * FROM workouts WHERE isFinished = 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfPlanId: Int = getColumnIndexOrThrow(_stmt, "planId")
        val _columnIndexOfPlanName: Int = getColumnIndexOrThrow(_stmt, "planName")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfEndedAt: Int = getColumnIndexOrThrow(_stmt, "endedAt")
        val _columnIndexOfIsFinished: Int = getColumnIndexOrThrow(_stmt, "isFinished")
        val _columnIndexOfCurrentRowId: Int = getColumnIndexOrThrow(_stmt, "currentRowId")
        val _columnIndexOfCurrentExerciseId: Int = getColumnIndexOrThrow(_stmt,
            "currentExerciseId")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<WorkoutEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutEntity
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpServerId: Int?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId).toInt()
          }
          val _tmpPlanId: Int?
          if (_stmt.isNull(_columnIndexOfPlanId)) {
            _tmpPlanId = null
          } else {
            _tmpPlanId = _stmt.getLong(_columnIndexOfPlanId).toInt()
          }
          val _tmpPlanName: String?
          if (_stmt.isNull(_columnIndexOfPlanName)) {
            _tmpPlanName = null
          } else {
            _tmpPlanName = _stmt.getText(_columnIndexOfPlanName)
          }
          val _tmpStartedAt: String
          _tmpStartedAt = _stmt.getText(_columnIndexOfStartedAt)
          val _tmpEndedAt: String?
          if (_stmt.isNull(_columnIndexOfEndedAt)) {
            _tmpEndedAt = null
          } else {
            _tmpEndedAt = _stmt.getText(_columnIndexOfEndedAt)
          }
          val _tmpIsFinished: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFinished).toInt()
          _tmpIsFinished = _tmp != 0
          val _tmpCurrentRowId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentRowId)) {
            _tmpCurrentRowId = null
          } else {
            _tmpCurrentRowId = _stmt.getLong(_columnIndexOfCurrentRowId).toInt()
          }
          val _tmpCurrentExerciseId: Int?
          if (_stmt.isNull(_columnIndexOfCurrentExerciseId)) {
            _tmpCurrentExerciseId = null
          } else {
            _tmpCurrentExerciseId = _stmt.getLong(_columnIndexOfCurrentExerciseId).toInt()
          }
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          _item =
              WorkoutEntity(_tmpLocalId,_tmpUuid,_tmpServerId,_tmpPlanId,_tmpPlanName,_tmpStartedAt,_tmpEndedAt,_tmpIsFinished,_tmpCurrentRowId,_tmpCurrentExerciseId,_tmpDeleted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun set(id: Int): SetEntity? {
    val _sql: String = "SELECT * FROM sets WHERE localId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfWorkoutUuid: Int = getColumnIndexOrThrow(_stmt, "workoutUuid")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfRepCount: Int = getColumnIndexOrThrow(_stmt, "repCount")
        val _columnIndexOfLoad: Int = getColumnIndexOrThrow(_stmt, "load")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfRir: Int = getColumnIndexOrThrow(_stmt, "rir")
        val _columnIndexOfRest: Int = getColumnIndexOrThrow(_stmt, "rest")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfTempoEccentric: Int = getColumnIndexOrThrow(_stmt, "tempoEccentric")
        val _columnIndexOfTempoFirstPause: Int = getColumnIndexOrThrow(_stmt, "tempoFirstPause")
        val _columnIndexOfTempoConcentric: Int = getColumnIndexOrThrow(_stmt, "tempoConcentric")
        val _columnIndexOfTempoSecondPause: Int = getColumnIndexOrThrow(_stmt, "tempoSecondPause")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: SetEntity?
        if (_stmt.step()) {
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpServerId: Int?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId).toInt()
          }
          val _tmpWorkoutUuid: String
          _tmpWorkoutUuid = _stmt.getText(_columnIndexOfWorkoutUuid)
          val _tmpExerciseId: Int
          _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId).toInt()
          val _tmpRepCount: Int
          _tmpRepCount = _stmt.getLong(_columnIndexOfRepCount).toInt()
          val _tmpLoad: Double?
          if (_stmt.isNull(_columnIndexOfLoad)) {
            _tmpLoad = null
          } else {
            _tmpLoad = _stmt.getDouble(_columnIndexOfLoad)
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpRpe: Int?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getLong(_columnIndexOfRpe).toInt()
          }
          val _tmpRir: Int?
          if (_stmt.isNull(_columnIndexOfRir)) {
            _tmpRir = null
          } else {
            _tmpRir = _stmt.getLong(_columnIndexOfRir).toInt()
          }
          val _tmpRest: Int?
          if (_stmt.isNull(_columnIndexOfRest)) {
            _tmpRest = null
          } else {
            _tmpRest = _stmt.getLong(_columnIndexOfRest).toInt()
          }
          val _tmpIsWarmup: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp != 0
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpTempoEccentric: Int?
          if (_stmt.isNull(_columnIndexOfTempoEccentric)) {
            _tmpTempoEccentric = null
          } else {
            _tmpTempoEccentric = _stmt.getLong(_columnIndexOfTempoEccentric).toInt()
          }
          val _tmpTempoFirstPause: Int?
          if (_stmt.isNull(_columnIndexOfTempoFirstPause)) {
            _tmpTempoFirstPause = null
          } else {
            _tmpTempoFirstPause = _stmt.getLong(_columnIndexOfTempoFirstPause).toInt()
          }
          val _tmpTempoConcentric: Int?
          if (_stmt.isNull(_columnIndexOfTempoConcentric)) {
            _tmpTempoConcentric = null
          } else {
            _tmpTempoConcentric = _stmt.getLong(_columnIndexOfTempoConcentric).toInt()
          }
          val _tmpTempoSecondPause: Int?
          if (_stmt.isNull(_columnIndexOfTempoSecondPause)) {
            _tmpTempoSecondPause = null
          } else {
            _tmpTempoSecondPause = _stmt.getLong(_columnIndexOfTempoSecondPause).toInt()
          }
          val _tmpUnit: String?
          if (_stmt.isNull(_columnIndexOfUnit)) {
            _tmpUnit = null
          } else {
            _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          _result =
              SetEntity(_tmpLocalId,_tmpUuid,_tmpServerId,_tmpWorkoutUuid,_tmpExerciseId,_tmpRepCount,_tmpLoad,_tmpDurationSeconds,_tmpRpe,_tmpRir,_tmpRest,_tmpIsWarmup,_tmpNote,_tmpTempoEccentric,_tmpTempoFirstPause,_tmpTempoConcentric,_tmpTempoSecondPause,_tmpUnit,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setByUuid(uuid: String): SetEntity? {
    val _sql: String = "SELECT * FROM sets WHERE uuid = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uuid)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfWorkoutUuid: Int = getColumnIndexOrThrow(_stmt, "workoutUuid")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfRepCount: Int = getColumnIndexOrThrow(_stmt, "repCount")
        val _columnIndexOfLoad: Int = getColumnIndexOrThrow(_stmt, "load")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfRir: Int = getColumnIndexOrThrow(_stmt, "rir")
        val _columnIndexOfRest: Int = getColumnIndexOrThrow(_stmt, "rest")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfTempoEccentric: Int = getColumnIndexOrThrow(_stmt, "tempoEccentric")
        val _columnIndexOfTempoFirstPause: Int = getColumnIndexOrThrow(_stmt, "tempoFirstPause")
        val _columnIndexOfTempoConcentric: Int = getColumnIndexOrThrow(_stmt, "tempoConcentric")
        val _columnIndexOfTempoSecondPause: Int = getColumnIndexOrThrow(_stmt, "tempoSecondPause")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: SetEntity?
        if (_stmt.step()) {
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpServerId: Int?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId).toInt()
          }
          val _tmpWorkoutUuid: String
          _tmpWorkoutUuid = _stmt.getText(_columnIndexOfWorkoutUuid)
          val _tmpExerciseId: Int
          _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId).toInt()
          val _tmpRepCount: Int
          _tmpRepCount = _stmt.getLong(_columnIndexOfRepCount).toInt()
          val _tmpLoad: Double?
          if (_stmt.isNull(_columnIndexOfLoad)) {
            _tmpLoad = null
          } else {
            _tmpLoad = _stmt.getDouble(_columnIndexOfLoad)
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpRpe: Int?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getLong(_columnIndexOfRpe).toInt()
          }
          val _tmpRir: Int?
          if (_stmt.isNull(_columnIndexOfRir)) {
            _tmpRir = null
          } else {
            _tmpRir = _stmt.getLong(_columnIndexOfRir).toInt()
          }
          val _tmpRest: Int?
          if (_stmt.isNull(_columnIndexOfRest)) {
            _tmpRest = null
          } else {
            _tmpRest = _stmt.getLong(_columnIndexOfRest).toInt()
          }
          val _tmpIsWarmup: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp != 0
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpTempoEccentric: Int?
          if (_stmt.isNull(_columnIndexOfTempoEccentric)) {
            _tmpTempoEccentric = null
          } else {
            _tmpTempoEccentric = _stmt.getLong(_columnIndexOfTempoEccentric).toInt()
          }
          val _tmpTempoFirstPause: Int?
          if (_stmt.isNull(_columnIndexOfTempoFirstPause)) {
            _tmpTempoFirstPause = null
          } else {
            _tmpTempoFirstPause = _stmt.getLong(_columnIndexOfTempoFirstPause).toInt()
          }
          val _tmpTempoConcentric: Int?
          if (_stmt.isNull(_columnIndexOfTempoConcentric)) {
            _tmpTempoConcentric = null
          } else {
            _tmpTempoConcentric = _stmt.getLong(_columnIndexOfTempoConcentric).toInt()
          }
          val _tmpTempoSecondPause: Int?
          if (_stmt.isNull(_columnIndexOfTempoSecondPause)) {
            _tmpTempoSecondPause = null
          } else {
            _tmpTempoSecondPause = _stmt.getLong(_columnIndexOfTempoSecondPause).toInt()
          }
          val _tmpUnit: String?
          if (_stmt.isNull(_columnIndexOfUnit)) {
            _tmpUnit = null
          } else {
            _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          _result =
              SetEntity(_tmpLocalId,_tmpUuid,_tmpServerId,_tmpWorkoutUuid,_tmpExerciseId,_tmpRepCount,_tmpLoad,_tmpDurationSeconds,_tmpRpe,_tmpRir,_tmpRest,_tmpIsWarmup,_tmpNote,_tmpTempoEccentric,_tmpTempoFirstPause,_tmpTempoConcentric,_tmpTempoSecondPause,_tmpUnit,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setsOfWorkout(workoutUuid: String, exerciseId: Int?): List<SetEntity> {
    val _sql: String =
        "SELECT * FROM sets WHERE workoutUuid = ? AND (? IS NULL OR exerciseId = ?)"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, workoutUuid)
        _argIndex = 2
        if (exerciseId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, exerciseId.toLong())
        }
        _argIndex = 3
        if (exerciseId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, exerciseId.toLong())
        }
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfWorkoutUuid: Int = getColumnIndexOrThrow(_stmt, "workoutUuid")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfRepCount: Int = getColumnIndexOrThrow(_stmt, "repCount")
        val _columnIndexOfLoad: Int = getColumnIndexOrThrow(_stmt, "load")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfRir: Int = getColumnIndexOrThrow(_stmt, "rir")
        val _columnIndexOfRest: Int = getColumnIndexOrThrow(_stmt, "rest")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfTempoEccentric: Int = getColumnIndexOrThrow(_stmt, "tempoEccentric")
        val _columnIndexOfTempoFirstPause: Int = getColumnIndexOrThrow(_stmt, "tempoFirstPause")
        val _columnIndexOfTempoConcentric: Int = getColumnIndexOrThrow(_stmt, "tempoConcentric")
        val _columnIndexOfTempoSecondPause: Int = getColumnIndexOrThrow(_stmt, "tempoSecondPause")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<SetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntity
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpServerId: Int?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId).toInt()
          }
          val _tmpWorkoutUuid: String
          _tmpWorkoutUuid = _stmt.getText(_columnIndexOfWorkoutUuid)
          val _tmpExerciseId: Int
          _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId).toInt()
          val _tmpRepCount: Int
          _tmpRepCount = _stmt.getLong(_columnIndexOfRepCount).toInt()
          val _tmpLoad: Double?
          if (_stmt.isNull(_columnIndexOfLoad)) {
            _tmpLoad = null
          } else {
            _tmpLoad = _stmt.getDouble(_columnIndexOfLoad)
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpRpe: Int?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getLong(_columnIndexOfRpe).toInt()
          }
          val _tmpRir: Int?
          if (_stmt.isNull(_columnIndexOfRir)) {
            _tmpRir = null
          } else {
            _tmpRir = _stmt.getLong(_columnIndexOfRir).toInt()
          }
          val _tmpRest: Int?
          if (_stmt.isNull(_columnIndexOfRest)) {
            _tmpRest = null
          } else {
            _tmpRest = _stmt.getLong(_columnIndexOfRest).toInt()
          }
          val _tmpIsWarmup: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp != 0
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpTempoEccentric: Int?
          if (_stmt.isNull(_columnIndexOfTempoEccentric)) {
            _tmpTempoEccentric = null
          } else {
            _tmpTempoEccentric = _stmt.getLong(_columnIndexOfTempoEccentric).toInt()
          }
          val _tmpTempoFirstPause: Int?
          if (_stmt.isNull(_columnIndexOfTempoFirstPause)) {
            _tmpTempoFirstPause = null
          } else {
            _tmpTempoFirstPause = _stmt.getLong(_columnIndexOfTempoFirstPause).toInt()
          }
          val _tmpTempoConcentric: Int?
          if (_stmt.isNull(_columnIndexOfTempoConcentric)) {
            _tmpTempoConcentric = null
          } else {
            _tmpTempoConcentric = _stmt.getLong(_columnIndexOfTempoConcentric).toInt()
          }
          val _tmpTempoSecondPause: Int?
          if (_stmt.isNull(_columnIndexOfTempoSecondPause)) {
            _tmpTempoSecondPause = null
          } else {
            _tmpTempoSecondPause = _stmt.getLong(_columnIndexOfTempoSecondPause).toInt()
          }
          val _tmpUnit: String?
          if (_stmt.isNull(_columnIndexOfUnit)) {
            _tmpUnit = null
          } else {
            _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          _item =
              SetEntity(_tmpLocalId,_tmpUuid,_tmpServerId,_tmpWorkoutUuid,_tmpExerciseId,_tmpRepCount,_tmpLoad,_tmpDurationSeconds,_tmpRpe,_tmpRir,_tmpRest,_tmpIsWarmup,_tmpNote,_tmpTempoEccentric,_tmpTempoFirstPause,_tmpTempoConcentric,_tmpTempoSecondPause,_tmpUnit,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setsOfExercise(exerciseId: Int): List<SetEntity> {
    val _sql: String = "SELECT * FROM sets WHERE exerciseId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, exerciseId.toLong())
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfServerId: Int = getColumnIndexOrThrow(_stmt, "serverId")
        val _columnIndexOfWorkoutUuid: Int = getColumnIndexOrThrow(_stmt, "workoutUuid")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfRepCount: Int = getColumnIndexOrThrow(_stmt, "repCount")
        val _columnIndexOfLoad: Int = getColumnIndexOrThrow(_stmt, "load")
        val _columnIndexOfDurationSeconds: Int = getColumnIndexOrThrow(_stmt, "durationSeconds")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfRir: Int = getColumnIndexOrThrow(_stmt, "rir")
        val _columnIndexOfRest: Int = getColumnIndexOrThrow(_stmt, "rest")
        val _columnIndexOfIsWarmup: Int = getColumnIndexOrThrow(_stmt, "isWarmup")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfTempoEccentric: Int = getColumnIndexOrThrow(_stmt, "tempoEccentric")
        val _columnIndexOfTempoFirstPause: Int = getColumnIndexOrThrow(_stmt, "tempoFirstPause")
        val _columnIndexOfTempoConcentric: Int = getColumnIndexOrThrow(_stmt, "tempoConcentric")
        val _columnIndexOfTempoSecondPause: Int = getColumnIndexOrThrow(_stmt, "tempoSecondPause")
        val _columnIndexOfUnit: Int = getColumnIndexOrThrow(_stmt, "unit")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _result: MutableList<SetEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntity
          val _tmpLocalId: Int
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId).toInt()
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpServerId: Int?
          if (_stmt.isNull(_columnIndexOfServerId)) {
            _tmpServerId = null
          } else {
            _tmpServerId = _stmt.getLong(_columnIndexOfServerId).toInt()
          }
          val _tmpWorkoutUuid: String
          _tmpWorkoutUuid = _stmt.getText(_columnIndexOfWorkoutUuid)
          val _tmpExerciseId: Int
          _tmpExerciseId = _stmt.getLong(_columnIndexOfExerciseId).toInt()
          val _tmpRepCount: Int
          _tmpRepCount = _stmt.getLong(_columnIndexOfRepCount).toInt()
          val _tmpLoad: Double?
          if (_stmt.isNull(_columnIndexOfLoad)) {
            _tmpLoad = null
          } else {
            _tmpLoad = _stmt.getDouble(_columnIndexOfLoad)
          }
          val _tmpDurationSeconds: Int?
          if (_stmt.isNull(_columnIndexOfDurationSeconds)) {
            _tmpDurationSeconds = null
          } else {
            _tmpDurationSeconds = _stmt.getLong(_columnIndexOfDurationSeconds).toInt()
          }
          val _tmpRpe: Int?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getLong(_columnIndexOfRpe).toInt()
          }
          val _tmpRir: Int?
          if (_stmt.isNull(_columnIndexOfRir)) {
            _tmpRir = null
          } else {
            _tmpRir = _stmt.getLong(_columnIndexOfRir).toInt()
          }
          val _tmpRest: Int?
          if (_stmt.isNull(_columnIndexOfRest)) {
            _tmpRest = null
          } else {
            _tmpRest = _stmt.getLong(_columnIndexOfRest).toInt()
          }
          val _tmpIsWarmup: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsWarmup).toInt()
          _tmpIsWarmup = _tmp != 0
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpTempoEccentric: Int?
          if (_stmt.isNull(_columnIndexOfTempoEccentric)) {
            _tmpTempoEccentric = null
          } else {
            _tmpTempoEccentric = _stmt.getLong(_columnIndexOfTempoEccentric).toInt()
          }
          val _tmpTempoFirstPause: Int?
          if (_stmt.isNull(_columnIndexOfTempoFirstPause)) {
            _tmpTempoFirstPause = null
          } else {
            _tmpTempoFirstPause = _stmt.getLong(_columnIndexOfTempoFirstPause).toInt()
          }
          val _tmpTempoConcentric: Int?
          if (_stmt.isNull(_columnIndexOfTempoConcentric)) {
            _tmpTempoConcentric = null
          } else {
            _tmpTempoConcentric = _stmt.getLong(_columnIndexOfTempoConcentric).toInt()
          }
          val _tmpTempoSecondPause: Int?
          if (_stmt.isNull(_columnIndexOfTempoSecondPause)) {
            _tmpTempoSecondPause = null
          } else {
            _tmpTempoSecondPause = _stmt.getLong(_columnIndexOfTempoSecondPause).toInt()
          }
          val _tmpUnit: String?
          if (_stmt.isNull(_columnIndexOfUnit)) {
            _tmpUnit = null
          } else {
            _tmpUnit = _stmt.getText(_columnIndexOfUnit)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: String
          _tmpUpdatedAt = _stmt.getText(_columnIndexOfUpdatedAt)
          val _tmpDeleted: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfDeleted).toInt()
          _tmpDeleted = _tmp_1 != 0
          _item =
              SetEntity(_tmpLocalId,_tmpUuid,_tmpServerId,_tmpWorkoutUuid,_tmpExerciseId,_tmpRepCount,_tmpLoad,_tmpDurationSeconds,_tmpRpe,_tmpRir,_tmpRest,_tmpIsWarmup,_tmpNote,_tmpTempoEccentric,_tmpTempoFirstPause,_tmpTempoConcentric,_tmpTempoSecondPause,_tmpUnit,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeleted)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pending(limit: Int): List<OpEntity> {
    val _sql: String = "SELECT * FROM outbox ORDER BY seq LIMIT ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfUuid: Int = getColumnIndexOrThrow(_stmt, "uuid")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _result: MutableList<OpEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OpEntity
          val _tmpSeq: Long
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq)
          val _tmpUuid: String
          _tmpUuid = _stmt.getText(_columnIndexOfUuid)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          _item = OpEntity(_tmpSeq,_tmpUuid,_tmpJson)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingFor(uuid: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM outbox WHERE uuid = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uuid)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM outbox"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun meta(key: String): String? {
    val _sql: String = "SELECT value FROM meta WHERE `key` = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteRows(planId: Int) {
    val _sql: String = "DELETE FROM plan_rows WHERE planId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, planId.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun removePending(seqs: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM outbox WHERE seq IN (")
    val _inputSize: Int = seqs.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in seqs) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private class ExerciseEntity_ExerciseEntityAdapter : EntityInsertAdapter<ExerciseEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `exercises` (`id`,`name`,`namesJson`,`unitType`,`isBodyweight`,`mainMuscleId`,`equipment`,`deleted`,`isCustom`,`description`,`difficulty`,`movementType`,`mechanics`,`secondaryJson`,`bodyweightRatio`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ExerciseEntity) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.namesJson)
      statement.bindText(4, entity.unitType)
      val _tmp: Int = if (entity.isBodyweight) 1 else 0
      statement.bindLong(5, _tmp.toLong())
      val _tmpMainMuscleId: Int? = entity.mainMuscleId
      if (_tmpMainMuscleId == null) {
        statement.bindNull(6)
      } else {
        statement.bindLong(6, _tmpMainMuscleId.toLong())
      }
      statement.bindText(7, entity.equipment)
      val _tmp_1: Int = if (entity.deleted) 1 else 0
      statement.bindLong(8, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.isCustom) 1 else 0
      statement.bindLong(9, _tmp_2.toLong())
      statement.bindText(10, entity.description)
      statement.bindText(11, entity.difficulty)
      statement.bindText(12, entity.movementType)
      statement.bindText(13, entity.mechanics)
      statement.bindText(14, entity.secondaryJson)
      statement.bindDouble(15, entity.bodyweightRatio)
    }
  }

  private class MuscleEntity_MuscleEntityAdapter : EntityInsertAdapter<MuscleEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `muscles` (`id`,`name`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: MuscleEntity) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindText(2, entity.name)
    }
  }

  private class PlanEntity_PlanEntityAdapter : EntityInsertAdapter<PlanEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `plans` (`id`,`name`,`daysJson`,`deleted`,`scheduledTime`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PlanEntity) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.daysJson)
      val _tmp: Int = if (entity.deleted) 1 else 0
      statement.bindLong(4, _tmp.toLong())
      val _tmpScheduledTime: String? = entity.scheduledTime
      if (_tmpScheduledTime == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpScheduledTime)
      }
    }
  }

  private class PlanRowEntity_PlanRowEntityAdapter : EntityInsertAdapter<PlanRowEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `plan_rows` (`id`,`planId`,`exerciseId`,`position`,`targetSets`,`targetReps`,`targetLoad`,`targetRest`,`targetDurationSeconds`,`superset`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: PlanRowEntity) {
      statement.bindLong(1, entity.id.toLong())
      statement.bindLong(2, entity.planId.toLong())
      statement.bindLong(3, entity.exerciseId.toLong())
      statement.bindLong(4, entity.position.toLong())
      val _tmpTargetSets: Int? = entity.targetSets
      if (_tmpTargetSets == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpTargetSets.toLong())
      }
      val _tmpTargetReps: Int? = entity.targetReps
      if (_tmpTargetReps == null) {
        statement.bindNull(6)
      } else {
        statement.bindLong(6, _tmpTargetReps.toLong())
      }
      val _tmpTargetLoad: Double? = entity.targetLoad
      if (_tmpTargetLoad == null) {
        statement.bindNull(7)
      } else {
        statement.bindDouble(7, _tmpTargetLoad)
      }
      val _tmpTargetRest: Int? = entity.targetRest
      if (_tmpTargetRest == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpTargetRest.toLong())
      }
      val _tmpTargetDurationSeconds: Int? = entity.targetDurationSeconds
      if (_tmpTargetDurationSeconds == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpTargetDurationSeconds.toLong())
      }
      val _tmp: Int = if (entity.superset) 1 else 0
      statement.bindLong(10, _tmp.toLong())
    }
  }

  private class WorkoutEntity_WorkoutEntityAdapter : EntityInsertAdapter<WorkoutEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `workouts` (`localId`,`uuid`,`serverId`,`planId`,`planName`,`startedAt`,`endedAt`,`isFinished`,`currentRowId`,`currentExerciseId`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: WorkoutEntity) {
      statement.bindLong(1, entity.localId.toLong())
      statement.bindText(2, entity.uuid)
      val _tmpServerId: Int? = entity.serverId
      if (_tmpServerId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpServerId.toLong())
      }
      val _tmpPlanId: Int? = entity.planId
      if (_tmpPlanId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpPlanId.toLong())
      }
      val _tmpPlanName: String? = entity.planName
      if (_tmpPlanName == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpPlanName)
      }
      statement.bindText(6, entity.startedAt)
      val _tmpEndedAt: String? = entity.endedAt
      if (_tmpEndedAt == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpEndedAt)
      }
      val _tmp: Int = if (entity.isFinished) 1 else 0
      statement.bindLong(8, _tmp.toLong())
      val _tmpCurrentRowId: Int? = entity.currentRowId
      if (_tmpCurrentRowId == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpCurrentRowId.toLong())
      }
      val _tmpCurrentExerciseId: Int? = entity.currentExerciseId
      if (_tmpCurrentExerciseId == null) {
        statement.bindNull(10)
      } else {
        statement.bindLong(10, _tmpCurrentExerciseId.toLong())
      }
      val _tmp_1: Int = if (entity.deleted) 1 else 0
      statement.bindLong(11, _tmp_1.toLong())
    }
  }

  private class SetEntity_SetEntityAdapter : EntityInsertAdapter<SetEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `sets` (`localId`,`uuid`,`serverId`,`workoutUuid`,`exerciseId`,`repCount`,`load`,`durationSeconds`,`rpe`,`rir`,`rest`,`isWarmup`,`note`,`tempoEccentric`,`tempoFirstPause`,`tempoConcentric`,`tempoSecondPause`,`unit`,`createdAt`,`updatedAt`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SetEntity) {
      statement.bindLong(1, entity.localId.toLong())
      statement.bindText(2, entity.uuid)
      val _tmpServerId: Int? = entity.serverId
      if (_tmpServerId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpServerId.toLong())
      }
      statement.bindText(4, entity.workoutUuid)
      statement.bindLong(5, entity.exerciseId.toLong())
      statement.bindLong(6, entity.repCount.toLong())
      val _tmpLoad: Double? = entity.load
      if (_tmpLoad == null) {
        statement.bindNull(7)
      } else {
        statement.bindDouble(7, _tmpLoad)
      }
      val _tmpDurationSeconds: Int? = entity.durationSeconds
      if (_tmpDurationSeconds == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpDurationSeconds.toLong())
      }
      val _tmpRpe: Int? = entity.rpe
      if (_tmpRpe == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpRpe.toLong())
      }
      val _tmpRir: Int? = entity.rir
      if (_tmpRir == null) {
        statement.bindNull(10)
      } else {
        statement.bindLong(10, _tmpRir.toLong())
      }
      val _tmpRest: Int? = entity.rest
      if (_tmpRest == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpRest.toLong())
      }
      val _tmp: Int = if (entity.isWarmup) 1 else 0
      statement.bindLong(12, _tmp.toLong())
      statement.bindText(13, entity.note)
      val _tmpTempoEccentric: Int? = entity.tempoEccentric
      if (_tmpTempoEccentric == null) {
        statement.bindNull(14)
      } else {
        statement.bindLong(14, _tmpTempoEccentric.toLong())
      }
      val _tmpTempoFirstPause: Int? = entity.tempoFirstPause
      if (_tmpTempoFirstPause == null) {
        statement.bindNull(15)
      } else {
        statement.bindLong(15, _tmpTempoFirstPause.toLong())
      }
      val _tmpTempoConcentric: Int? = entity.tempoConcentric
      if (_tmpTempoConcentric == null) {
        statement.bindNull(16)
      } else {
        statement.bindLong(16, _tmpTempoConcentric.toLong())
      }
      val _tmpTempoSecondPause: Int? = entity.tempoSecondPause
      if (_tmpTempoSecondPause == null) {
        statement.bindNull(17)
      } else {
        statement.bindLong(17, _tmpTempoSecondPause.toLong())
      }
      val _tmpUnit: String? = entity.unit
      if (_tmpUnit == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _tmpUnit)
      }
      statement.bindText(19, entity.createdAt)
      statement.bindText(20, entity.updatedAt)
      val _tmp_1: Int = if (entity.deleted) 1 else 0
      statement.bindLong(21, _tmp_1.toLong())
    }
  }

  private class OpEntity_OpEntityAdapter : EntityInsertAdapter<OpEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `outbox` (`seq`,`uuid`,`json`) VALUES (nullif(?, 0),?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: OpEntity) {
      statement.bindLong(1, entity.seq)
      statement.bindText(2, entity.uuid)
      statement.bindText(3, entity.json)
    }
  }

  private class MetaEntity_MetaEntityAdapter : EntityInsertAdapter<MetaEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `meta` (`key`,`value`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: MetaEntity) {
      statement.bindText(1, entity.key)
      val _tmpValue: String? = entity.value
      if (_tmpValue == null) {
        statement.bindNull(2)
      } else {
        statement.bindText(2, _tmpValue)
      }
    }
  }

  private class WorkoutEntity_WorkoutEntityUpdateAdapter : EntityDeleteOrUpdateAdapter<WorkoutEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `workouts` SET `localId` = ?,`uuid` = ?,`serverId` = ?,`planId` = ?,`planName` = ?,`startedAt` = ?,`endedAt` = ?,`isFinished` = ?,`currentRowId` = ?,`currentExerciseId` = ?,`deleted` = ? WHERE `localId` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: WorkoutEntity) {
      statement.bindLong(1, entity.localId.toLong())
      statement.bindText(2, entity.uuid)
      val _tmpServerId: Int? = entity.serverId
      if (_tmpServerId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpServerId.toLong())
      }
      val _tmpPlanId: Int? = entity.planId
      if (_tmpPlanId == null) {
        statement.bindNull(4)
      } else {
        statement.bindLong(4, _tmpPlanId.toLong())
      }
      val _tmpPlanName: String? = entity.planName
      if (_tmpPlanName == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpPlanName)
      }
      statement.bindText(6, entity.startedAt)
      val _tmpEndedAt: String? = entity.endedAt
      if (_tmpEndedAt == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpEndedAt)
      }
      val _tmp: Int = if (entity.isFinished) 1 else 0
      statement.bindLong(8, _tmp.toLong())
      val _tmpCurrentRowId: Int? = entity.currentRowId
      if (_tmpCurrentRowId == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpCurrentRowId.toLong())
      }
      val _tmpCurrentExerciseId: Int? = entity.currentExerciseId
      if (_tmpCurrentExerciseId == null) {
        statement.bindNull(10)
      } else {
        statement.bindLong(10, _tmpCurrentExerciseId.toLong())
      }
      val _tmp_1: Int = if (entity.deleted) 1 else 0
      statement.bindLong(11, _tmp_1.toLong())
      statement.bindLong(12, entity.localId.toLong())
    }
  }

  private class SetEntity_SetEntityUpdateAdapter : EntityDeleteOrUpdateAdapter<SetEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `sets` SET `localId` = ?,`uuid` = ?,`serverId` = ?,`workoutUuid` = ?,`exerciseId` = ?,`repCount` = ?,`load` = ?,`durationSeconds` = ?,`rpe` = ?,`rir` = ?,`rest` = ?,`isWarmup` = ?,`note` = ?,`tempoEccentric` = ?,`tempoFirstPause` = ?,`tempoConcentric` = ?,`tempoSecondPause` = ?,`unit` = ?,`createdAt` = ?,`updatedAt` = ?,`deleted` = ? WHERE `localId` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: SetEntity) {
      statement.bindLong(1, entity.localId.toLong())
      statement.bindText(2, entity.uuid)
      val _tmpServerId: Int? = entity.serverId
      if (_tmpServerId == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpServerId.toLong())
      }
      statement.bindText(4, entity.workoutUuid)
      statement.bindLong(5, entity.exerciseId.toLong())
      statement.bindLong(6, entity.repCount.toLong())
      val _tmpLoad: Double? = entity.load
      if (_tmpLoad == null) {
        statement.bindNull(7)
      } else {
        statement.bindDouble(7, _tmpLoad)
      }
      val _tmpDurationSeconds: Int? = entity.durationSeconds
      if (_tmpDurationSeconds == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpDurationSeconds.toLong())
      }
      val _tmpRpe: Int? = entity.rpe
      if (_tmpRpe == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpRpe.toLong())
      }
      val _tmpRir: Int? = entity.rir
      if (_tmpRir == null) {
        statement.bindNull(10)
      } else {
        statement.bindLong(10, _tmpRir.toLong())
      }
      val _tmpRest: Int? = entity.rest
      if (_tmpRest == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpRest.toLong())
      }
      val _tmp: Int = if (entity.isWarmup) 1 else 0
      statement.bindLong(12, _tmp.toLong())
      statement.bindText(13, entity.note)
      val _tmpTempoEccentric: Int? = entity.tempoEccentric
      if (_tmpTempoEccentric == null) {
        statement.bindNull(14)
      } else {
        statement.bindLong(14, _tmpTempoEccentric.toLong())
      }
      val _tmpTempoFirstPause: Int? = entity.tempoFirstPause
      if (_tmpTempoFirstPause == null) {
        statement.bindNull(15)
      } else {
        statement.bindLong(15, _tmpTempoFirstPause.toLong())
      }
      val _tmpTempoConcentric: Int? = entity.tempoConcentric
      if (_tmpTempoConcentric == null) {
        statement.bindNull(16)
      } else {
        statement.bindLong(16, _tmpTempoConcentric.toLong())
      }
      val _tmpTempoSecondPause: Int? = entity.tempoSecondPause
      if (_tmpTempoSecondPause == null) {
        statement.bindNull(17)
      } else {
        statement.bindLong(17, _tmpTempoSecondPause.toLong())
      }
      val _tmpUnit: String? = entity.unit
      if (_tmpUnit == null) {
        statement.bindNull(18)
      } else {
        statement.bindText(18, _tmpUnit)
      }
      statement.bindText(19, entity.createdAt)
      statement.bindText(20, entity.updatedAt)
      val _tmp_1: Int = if (entity.deleted) 1 else 0
      statement.bindLong(21, _tmp_1.toLong())
      statement.bindLong(22, entity.localId.toLong())
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
