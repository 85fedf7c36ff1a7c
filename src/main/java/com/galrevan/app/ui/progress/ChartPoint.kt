package com.galrevan.app.ui.progress

/** One point on a chart: a label and an optional value. */
data class ChartPoint(val label: String, val value: Double?)
