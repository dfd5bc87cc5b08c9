/*
 * Holds a mutable, nullable File reference that callers set and read later.
 */
package com.meldatra.libbase.extensions

import java.io.File

class FileHolder(var holderFile: File? = null)
