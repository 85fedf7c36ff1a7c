/*
 * Parses SVG path data for a Part into a Compose Path and derives a Region from a tenfold-scaled
 * copy of that path, so area queries run at finer integer resolution.
 */
package com.galrevan.app.ui.exercises

import android.graphics.Matrix
import android.graphics.Region
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.PathParser
import com.galrevan.model.Part

internal class Shape(val part: Part, d: String) {
    val path: Path = PathParser().parsePathString(d).toPath()
    val region: Region = Region().also { region ->
        if (path !is AndroidPath) throw UnsupportedOperationException("Unable to obtain android.graphics.Path")
        val scale = 10f
        // Scaled copy of the path, clipped to a 1000x2000 area
        val androidPath = android.graphics.Path(path.internalPath).apply {
            transform(Matrix().apply { setScale(scale, scale) })
        }
        // The clip equals 100x200 in unscaled path units, so any shape area outside that box is
        // dropped.
        region.setPath(androidPath, Region(0, 0, 100 * scale.toInt(), 200 * scale.toInt()))
    }
}
