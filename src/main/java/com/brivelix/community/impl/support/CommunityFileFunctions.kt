/*
 * Helpers that find a URI's file extension from its MIME type and turn a string into a SHA-256 hex
 * digest.
 */
package com.brivelix.community.impl.support

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import java.security.MessageDigest

fun Uri.getFileExtension(context: Context): String {
  return MimeTypeMap.getSingleton()
    .getExtensionFromMimeType(context.contentResolver.getType(this))
    ?: lastPathSegment?.substringAfterLast('.', "").orEmpty()
}

fun String.sha256(): String {
  val digest = MessageDigest.getInstance("SHA-256").digest(toByteArray())
  return digest.joinToString("") { "%02x".format(it) }
}
