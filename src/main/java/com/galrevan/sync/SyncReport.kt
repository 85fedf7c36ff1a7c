package com.galrevan.sync

/** Counts from one sync run. */
data class SyncReport(val pushed: Int, val rejected: Int, val pulledPages: Int)
