/*
 * Paths match once made absolute and normalized; a null never matches.
 */
package app.util

import java.io.File

object PathUtils {
    fun isSamePath(a: String?, b: String?): Boolean =
        a != null && b != null && File(a).absoluteFile.normalize() == File(b).absoluteFile.normalize()
}
